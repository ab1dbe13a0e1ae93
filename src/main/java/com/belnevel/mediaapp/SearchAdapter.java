/*
 * ListAdapter over the latest SearchResults. mChannels holds the channel objects, and
 * mFilteredChannels holds Integer values that set the row count and each row's id.
 * updateSearchResults replaces both lists and notifies the one registered observer, so the
 * ListView asks again for the count and views. Rows are inflated from the search_child layout, and
 * convertView is reused when the list supplies one.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class SearchAdapter implements ListAdapter {
   
   private ArrayList<SearchChannel> mChannels;
   private ArrayList<Integer> mFilteredChannels;
   private Activity mActivity;

   /**
    * Only one observer is kept. Registering another replaces it, and unregistering clears it no
    * matter which observer is passed.
    */
   private DataSetObserver mDataObserver;

   public SearchAdapter(Activity activity) {
      mActivity = activity;
      mDataObserver = null;
   }
   
   public void setChannels(ArrayList<SearchChannel> channels) {
      mChannels = channels;
   }
   
   /**
    * Must run on the UI thread because onChanged makes the ListView relayout; SearchActivity posts
    * this call with runOnUiThread. A null searchResults throws here.
    */
   public void updateSearchResults(SearchResults searchResults) {
      mChannels = searchResults.getChannels();
      mFilteredChannels = searchResults.getFilteredChannels();
      if (mDataObserver != null) {
         mDataObserver.onChanged();
      }
   }
   
   @Override
   public boolean areAllItemsEnabled() {
      return true;
   }

   @Override
   public boolean isEnabled(int position) {
      return true;
   }

   @Override
   public void registerDataSetObserver(DataSetObserver observer) {
      mDataObserver = observer;
   }

   @Override
   public void unregisterDataSetObserver(DataSetObserver observer) {
      mDataObserver = null;
   }

   @Override
   public int getCount() {
      // mFilteredChannels starts null, so this throws until updateSearchResults has run once.
      return mFilteredChannels.size();
   }

   @Override
   public Object getItem(int position) {
      return mFilteredChannels.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The Integer is unboxed to long. A filtered value of 7 gives id 7, which SearchActivity
      // passes to its callback.
      return mFilteredChannels.get(position);
   }

   @Override
   public boolean hasStableIds() {
      return true;
   }

   @Override
   public int getItemViewType(int position) {
      return -1;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         LayoutInflater inflater = mActivity.getLayoutInflater();
         convertView =  inflater.inflate(Resources.layout.com_tangible_games_search_child, parent, false);
      }
      
      // Title, description and button text all come from mChannels at this same index, and each
      // view is filled only if the row layout contains it.
      int channelIndex = position;
      
      TextView title = (TextView)convertView.findViewById(Resources.id.MEDIAAPP_CHANNEL_TITLE);
      if (title != null) {
         title.setText(mChannels.get(channelIndex).getTitle());
      }

      TextView desc = (TextView)convertView.findViewById(Resources.id.MEDIAAPP_CHANNEL_DESC);
      if (desc != null) {
         desc.setText(mChannels.get(channelIndex).getDesc());
      }

      TextView button = (TextView)convertView.findViewById(Resources.id.MEDIAAPP_CHANNEL_BUTTON);
      if (button != null) {
         button.setText(mChannels.get(channelIndex).getChannelButton());
      }
      
      return convertView;
   }

   @Override
   public int getViewTypeCount() {
      return 1;
   }

   @Override
   public boolean isEmpty() {
      return getCount() == 0;
   }
}
