package com.belnevel.mediaapp;

/**
 * One row of the search list, built by the native search. The button text is shown on the row as
 * given.
 */
public class SearchChannel
{

    private String mTitle;
    private String mDesc;
    private String mChannelButton;

    public SearchChannel(String title, String desc, String channelButton)
    {
        mTitle = title;
        mDesc = desc;
        mChannelButton = channelButton;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getDesc()
    {
        return mDesc;
    }

    public String getChannelButton()
    {
        return mChannelButton;
    }

}
