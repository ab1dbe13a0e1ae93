package com.belnevel.mediaapp;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent to SearchActivity. The native handler acts on the
 * object behind the pointer given at construction.
 */
public class SearchCallback implements Serializable
{

    private long mCppPointer = 0;

    public SearchCallback(long cppPointer)
    {
        mCppPointer = cppPointer;
    }

    public long getCppPointer()
    {
        return mCppPointer;
    }

    /**
     * id is the item id of the tapped row, taken from SearchResults.getFilteredChannels().
     */
    public native void onClickItem(long id);

}
