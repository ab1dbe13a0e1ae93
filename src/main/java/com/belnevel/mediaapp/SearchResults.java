package com.belnevel.mediaapp;

import java.util.ArrayList;

/**
 * What the native search returns: the channels shown, row by row, and for each row the id that a
 * tap reports to SearchCallback.onClickItem. SearchAdapter expects both lists of the same length.
 */
public class SearchResults
{

    private ArrayList<SearchChannel> mChannels;
    private ArrayList<Integer> mFilteredChannels;

    public SearchResults(ArrayList<SearchChannel> channels, ArrayList<Integer> filteredChannels)
    {
        mChannels = channels;
        mFilteredChannels = filteredChannels;
    }

    public ArrayList<SearchChannel> getChannels()
    {
        return mChannels;
    }

    public ArrayList<Integer> getFilteredChannels()
    {
        return mFilteredChannels;
    }

}
