/*
 * Channel search screen driven by a native search. show() starts it with a serializable callback
 * and a phone flag. onCreate fills the list with the results for an empty query, then starts a
 * thread that polls every 500 ms. The TextWatcher only records the text in the volatile
 * mQueryText, and the poller calls updateSearch, which posts new results to the adapter on the UI
 * thread. Pausing stops searches but not polling. onDestroy sets mIsStopped and joins the thread.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {
   
   private boolean mIsPhone;
   private SearchCallback mCallback;
   private SearchAdapter mAdapter;
   private TextView mQuery;
   private int mQueryLength;
   private volatile String mQueryText = "";
   private ListView mChannelsList;
   private Thread mThread;
   private boolean mIsPaused = false;
   private boolean mIsStopped = false;

   /**
    * show() stores the MainActivity here so the new instance can read localized hint strings from
    * it. mLastActivity is set by the constructor to the newest instance so that hide() can finish
    * it.
    */
   private static MainActivity mLastMainActivity;
   private static SearchActivity mLastActivity = null;
   
   public SearchActivity() {
      mLastActivity = this;
   };
   
   public static void show(MainActivity activity, SearchCallback callback, boolean isPhone) {
      mLastMainActivity = activity;
      Intent intent = new Intent(activity, SearchActivity.class);
      intent.putExtra("Callback", callback);
      // onCreate reads both extras back with getSerializableExtra, so the callback must be
      // Serializable.
      intent.putExtra("IsPhone", new Boolean(isPhone));
      activity.startActivity(intent);
   }
   
   /**
    * If no instance is recorded, this only clears the reference.
    */
   public static void hide() {
      if (mLastActivity != null) {
         mLastActivity.finish();
      }
      mLastActivity = null;
   }
   
   /**
    * Clears the reference without calling finish, unlike hide.
    */
   public static void onAutoHide() {
      mLastActivity = null;
   }
   
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // id comes from SearchAdapter.getItemId: it is the filtered channel value at this row, not
      // the row index.
      mCallback.onClickItem(id);
      finish();
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Activity.onTouchEvent only sees touches that no view consumed. A press there hides the
      // soft keyboard, and returning false leaves the event unhandled.
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
         InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
         inputManager.hideSoftInputFromWindow(mQuery.getWindowToken(), 0);
      }
      return false;
   }
   
   @Override
   protected void onResume() {
      super.onResume();
      // The polling thread reads these flags while holding the same lock on this activity.
      synchronized (this) {
         mIsPaused = false;
      }
   }
   
   @Override
   protected void onPause() {
      super.onPause();
      synchronized (this) {
         mIsPaused = true;
      }
   }
   
   @Override
   protected void onDestroy() {
      super.onDestroy();
      synchronized (this) {
         mIsStopped = true;
      }
      // Blocks until the poller finishes its current search and sleep, which takes up to about 500
      // ms plus one search. An interrupt only stops the wait.
      try {
         mThread.join();
      } catch (InterruptedException e) {}
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      this.mCallback = (SearchCallback) this.getIntent().getSerializableExtra("Callback");
      // If the IsPhone extra is missing, unboxing null throws, so the activity has to be started
      // through show().
      this.mIsPhone = ((Boolean) this.getIntent().getSerializableExtra("IsPhone")).booleanValue();

      setContentView(Resources.layout.com_tangible_games_search);

      mAdapter = new SearchAdapter(this);
      // Loading empty-query results before the list is bound also sets mFilteredChannels. getCount
      // needs that once the ListView attaches.
      mAdapter.updateSearchResults(search(""));
      
      mQuery = (TextView)findViewById(Resources.id.MEDIAAPP_QUERY);
      // Starts at 0 to match the empty query just searched, so the poller searches again only once
      // the length changes.
      mQueryLength = 0;
      if (mQuery != null) {
         mQueryText = mQuery.getText().toString();
         mQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
               mQueryText = s.toString();
            }
         });
         // mLastMainActivity must already be set by show(), or this throws.
         if (mIsPhone) {
            mQuery.setHint(mLastMainActivity.getLocalizedString("search_window_query_hint_phone"));
         } else {
            mQuery.setHint(mLastMainActivity.getLocalizedString("search_window_query_hint"));
         }
      }
      
      mChannelsList = (ListView)findViewById(Resources.id.MEDIAAPP_CHANNELS);
      mChannelsList.setAdapter(mAdapter);
      mChannelsList.setOnItemClickListener(this);

      // Polls the query field and refreshes results while the activity is not paused
      final Activity activity = this;
      mThread = new Thread(new Runnable()
      {
         @Override
         public void run() {
            boolean isPaused;
            boolean isStopped;
            // Each pass checks the pause flag, sleeps 500 ms, then reads the stop flag. The loop
            // therefore runs at least once and ends within about one sleep after onDestroy.
            do {
               synchronized (activity) {
                  isPaused = mIsPaused;
               }
               if (!isPaused) {
                  updateSearch();
               }
               for (int i = 0; i < 1; ++i) {
                  try {
                     Thread.sleep(500);
                  } catch (InterruptedException e) {
                     break;
                  }
               }
               synchronized (activity) {
                  isStopped = mIsStopped;
               }
            } while (!isStopped);
         }
      });
      mThread.start();
   }

   /**
    * Implemented natively. Returns the channel list together with the filtered values for query;
    * the empty string gives the initial list.
    */
   public native SearchResults search(String query);
   
   /**
    * Runs on the polling thread, and only a change in text length triggers a search. Replacing
    * "abc" with "abd" keeps length 3, so no new search runs. The results reach the adapter through
    * runOnUiThread because its observer drives the ListView.
    */
   public void updateSearch() {
      // Reading the volatile field once means the length check and the search use the same string.
      final String query = mQueryText;
      if (mQueryLength != query.length()) {
         final SearchResults searchResults = search(query);
         mQueryLength = query.length();
         Runnable r = new Runnable() {
            @Override
            public void run() {
               mAdapter.updateSearchResults(searchResults);
            }
            
         };
         runOnUiThread(r);
      }
   }
}
