/*
 * Drives SearchActivity the way the engine opens it. show() starts MainActivity, has
 * SearchActivity.show start an intent that carries callback pointer 91, and builds the screen from
 * that intent. Text typed into the query field is picked up by the screen's polling thread, which
 * records a SearchActivity.search call and refills the list. awaitSearch waits for both of those,
 * and shown reads the rows the list has laid out. The screen from each test is torn down in
 * destroy.
 */
package com.belnevel.mediaapp;

import static launcher.Launcher.delivered;
import static launcher.Launcher.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import engine.Engine;
import kg.o.tv.R;
import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Kept so that destroy can close the screen after each test; it stays null if show never ran.
     */
    private ActivityController<SearchActivity> mController;

    /** Destroying the screen ends its polling thread. */
    @After
    public void destroy() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    @Test
    public void theTypedQueryIsSearchedAndATapReportsTheFoundChannel() throws Exception {
        SearchActivity search = show(false);
        TextView query = search.findViewById(R.id.MEDIAAPP_QUERY);
        ListView list = search.findViewById(R.id.MEDIAAPP_CHANNELS);
        assertEquals("Search channels by name", query.getHint().toString());
        // Before any query is typed, the list holds every channel, which is seven here.
        assertEquals(7, list.getAdapter().getCount());

        query.setText("news");
        awaitSearch("news", list, 2);
        // The rows are compared through their views, so only the two matches that were laid out
        // appear, in list order.
        assertEquals(Arrays.asList("First Channel", "News 24"), shown(list, R.id.MEDIAAPP_CHANNEL_TITLE));
        assertEquals(Arrays.asList("News, films and shows around the clock", "Round-the-clock news"),
                shown(list, R.id.MEDIAAPP_CHANNEL_DESC));

        // Tapping the second row must report its channel id, 5, exactly once to the callback that
        // show passed in, and must close the screen.
        shadowOf(list).performItemClick(1);
        List<Engine.Call> clicks = Engine.calls("SearchCallback.onClickItem");
        assertEquals(1, clicks.size());
        assertEquals(5L, clicks.get(0).args.get(0));
        assertEquals(91L, ((SearchCallback) clicks.get(0).receiver).getCppPointer());
        assertTrue(search.isFinishing());
    }

    @Test
    public void anEmptyQueryShowsEveryChannelAgain() throws Exception {
        SearchActivity search = show(true);
        TextView query = search.findViewById(R.id.MEDIAAPP_QUERY);
        ListView list = search.findViewById(R.id.MEDIAAPP_CHANNELS);
        // The phone form has a shorter hint than the one asserted in the first test.
        assertEquals("Search channels", query.getHint().toString());

        query.setText("zzz");
        awaitSearch("zzz", list, 0);
        assertEquals(0, list.getChildCount());

        // Clearing the record drops the earlier searches, so only searches recorded from here on
        // can satisfy the wait below.
        Engine.clear();
        query.setText("");
        awaitSearch("", list, 7);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("First Channel", shown(list, R.id.MEDIAAPP_CHANNEL_TITLE).get(0));
    }

    @Test
    public void theEngineHidesTheScreen() throws Exception {
        SearchActivity search = show(false);

        // The engine can close the screen by itself, and no click may then reach the callback.
        onEngineThread(() -> SearchActivity.hide());
        assertTrue(search.isFinishing());
        assertTrue(Engine.calls("SearchCallback.onClickItem").isEmpty());
    }

    /** The engine opens the screen over the running MainActivity; Android then creates it from the intent. */
    private SearchActivity show(final boolean isPhone) throws Exception {
        final MainActivity main = (MainActivity) Launcher.start();
        // Cleared after the start, so the tests see only calls made from the search screen.
        Engine.clear();
        onEngineThread(() -> SearchActivity.show(main, new SearchCallback(91L), isPhone));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, and idling the main looper then runs whatever those
        // steps posted.
        mController = Robolectric.buildActivity(SearchActivity.class, delivered(started)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mController.get();
    }

    /** Waits until the polling thread has searched the query and its results reached the list. */
    private static void awaitSearch(String query, ListView list, int count) throws InterruptedException {
        // Polls every 20 ms for up to 5 s. The loop ends only when the query has been searched and
        // the adapter holds count entries, because either one can lag behind the other.
        long deadline = System.currentTimeMillis() + 5000;
        while (!searched(query) || list.getAdapter().getCount() != count) {
            assertTrue("searched \"" + query + "\"", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle lets the list lay out rows for the new adapter contents, which shown then
        // reads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean searched(String query) {
        for (Engine.Call call : Engine.calls("SearchActivity.search")) {
            // Any recorded search whose first argument equals the query counts, so a repeated
            // search also matches.
            if (query.equals(call.args.get(0))) {
                return true;
            }
        }
        return false;
    }

    /** The texts of one view of each row the list shows. */
    private static List<String> shown(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads the list's child views rather than the adapter, so only rows the list has laid out
        // are returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
