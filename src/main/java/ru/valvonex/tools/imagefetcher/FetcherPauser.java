/*
 * Pauses the image fetcher while pauseIfNeeded is called in quick succession, and resumes it a
 * fixed delay after the last quick call. The resume task runs on the looper of the thread that
 * created the instance.
 */
package ru.valvonex.tools.imagefetcher;

import android.os.Handler;
import android.os.Looper;

public class FetcherPauser {

    private final Handler mFetcherHandler;
    private final Runnable mFetcherEnablerTask;
    private final long mPauseFrameThresholdMillis;
    private final long mPauseDelayMillis;

    private long mLastTime = 0;

    public FetcherPauser(long pauseFrameThresholdMillis, long pauseDelayMillis) {
        mFetcherHandler = new Handler(Looper.myLooper());
        mFetcherEnablerTask = new FetcherEnablerRunnable();

        mPauseFrameThresholdMillis = pauseFrameThresholdMillis;
        mPauseDelayMillis = pauseDelayMillis;
    }

    public void pauseIfNeeded() {
        final long time = System.currentTimeMillis();
        // E.g. with a 20 ms threshold and a 300 ms delay, calls at 1000 and 1010 pause and
        // schedule the resume for 1310; a call at 1025 moves it to 1325.
        if (time - mLastTime < mPauseFrameThresholdMillis) {
            ImageFetcher.getInstance().setIsPaused(true);
            mFetcherHandler.removeCallbacks(mFetcherEnablerTask);
            mFetcherHandler.postDelayed(mFetcherEnablerTask, mPauseDelayMillis);
        }
        mLastTime = time;
    }

    private static class FetcherEnablerRunnable implements Runnable {
        @Override
        public void run() {
            ImageFetcher.getInstance().setIsPaused(false);
        }
    }
}
