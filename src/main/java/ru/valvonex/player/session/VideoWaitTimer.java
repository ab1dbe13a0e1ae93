/*
 * Counts whole seconds of waiting on the main thread and reports each count to a listener along
 * with the media player. startVideoWaitTimer resets the count and schedules a runnable that
 * re-posts itself every second. stopVideoWaitTimer ends it for good, so later starts throw and a
 * new instance is needed. destroy only drops the player and listener, after which the runnable
 * keeps re-posting but reports nothing.
 */
package ru.valvonex.player.session;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import ru.valvonex.player.adapter.MediaPlayerProxy;

public class VideoWaitTimer {

    private static final int ONE_SEC = 1000;
    private final Handler videoWaitHandler;
    private final AtomicInteger videoWaitTime = new AtomicInteger();
    /**
     * One-way flag: once set, the runnable stops re-posting and startVideoWaitTimer throws.
     */
    private volatile boolean stop = false;
    private volatile OnVideoWaitListener mOnVideoWaitLister;
    private volatile MediaPlayerProxy mMediaPlayer;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!stop) {
                final int waitingTime = videoWaitTime.incrementAndGet();
                final OnVideoWaitListener listener = mOnVideoWaitLister;
                final MediaPlayerProxy mp = mMediaPlayer;

                // The first report comes one second after start with a count of 1.
                if(waitingTime >= 0 && listener != null && mp != null) {
                    listener.onVideoWait(waitingTime, mp);
                }

                videoWaitHandler.postDelayed(this, ONE_SEC);
            }
        }
    };

    public VideoWaitTimer(MediaPlayerProxy mediaPlayer, OnVideoWaitListener videoWaitListener) {
        mMediaPlayer = mediaPlayer;
        mOnVideoWaitLister = videoWaitListener;

        videoWaitHandler = new Handler(Looper.getMainLooper());
    }

    public void startVideoWaitTimer() {
        if (stop) {
            throw new IllegalStateException("Can't start after stopVideoWaitTimer called, create new instance of timer");
        }

        // The count restarts at zero, and removing pending callbacks keeps a second start from
        // running two chains.
        videoWaitTime.set(0);
        videoWaitHandler.removeCallbacks(runnable);
        videoWaitHandler.postDelayed(runnable, ONE_SEC);
    }

    public void stopVideoWaitTimer() {
        stop = true;
        videoWaitTime.set(-1);
        videoWaitHandler.removeCallbacks(runnable);
    }

    public void destroy() {
        mMediaPlayer = null;
        mOnVideoWaitLister = null;
    }

    public interface OnVideoWaitListener {
        void onVideoWait(int seconds, MediaPlayerProxy mediaPlayer);
    }
}
