package com.belnevel.mediaapp;

/**
 * One piece of the login footer: plain text when the link is empty, otherwise the text of a link.
 */
public class TextWithLinksPart
{

    private String mText;
    private String mLink;

    public TextWithLinksPart(String text, String link)
    {
        mText = text;
        mLink = link;
    }

    public String getText()
    {
        return mText;
    }

    public String getLink()
    {
        return mLink;
    }

}
