/*
 * Wraps a third-party player SDK as a video player that native code drives. The constructor finds
 * the player container and the splash image among the main layout's tagged children, parses the
 * JSON startup info and creates the SDK player. It records the first failing step as an error code
 * instead of throwing. Native code then calls prepare, play, pause, seekTo, the quality methods
 * and stop, while the SDK listener callbacks are forwarded to native methods through the stored
 * native handle. View changes are posted with runOnUiThread, and after stop most methods return
 * false or defaults because the player and views are cleared.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kg.o.tv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.sdk.IviPlayer;
import ru.valvonex.sdk.IviPlayerError;
import ru.valvonex.sdk.IviPlayerFactory;
import ru.valvonex.sdk.IviPlayerListener;
import ru.valvonex.sdk.IviPlayerLocalization;
import ru.valvonex.sdk.IviPlayerQuality;
import ru.valvonex.sdk.IviSdk;

/**
 * Acts as the listener passed to the player factory, so the SDK's events arrive through the on*
 * overrides below.
 */
public class VideoPlayerIvi implements IviPlayerListener {
    private static final String LOG_TAG = "SymphonyJava";

    /**
     * Values returned by getPlayerState, mapped one-to-one from the SDK's state enum.
     */
    private static final int STATE_STOPPED = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    /**
     * Codes kept in mCurrentError and returned by getError; the constructor stops at its first
     * failing step, so exactly one code describes the outcome.
     */
    private static final int ERROR_NO = 0;
    private static final int ERROR_INVALID_STARTTUP_INFO = 1;
    private static final int ERROR_INVALID_LAYOUT = 2;
    private static final int ERROR_INVALID_ACTIVITY = 3;
    private static final int ERROR_WHILE_PLAYER_CREATING = 4;
    private static final int ERROR_WHILE_PREPARING = 5;
    private static final int ERROR_INVALID_IVI_SPLASH_SCREEN_IMAGE_VIEW = 6;

    private MainActivity mActivity = null;       // the parent activity
    private FrameLayout mIviLayout = null;
    private IviPlayer mIviPlayer = null;
    private JSONObject mStartupInfo = null;
    private int mCurrentError = ERROR_NO;

    /**
     * Last rectangle accepted by setVideoRect; all zero until then, and play and unpause apply it
     * to the container again.
     */
    private int mViewLeft = 0;
    private int mViewTop = 0;
    private int mViewRight = 0;
    private int mViewBottom = 0;
    private boolean mCanPrintToLog = false;         // true if we can write to log
    /**
     * Native handle passed to the native callbacks; while it is 0 the listener methods skip their
     * native calls, and stop resets it to 0.
     */
    private int mCppPointer = 0;

    /**
     * Last video size sent through OnVideoSizeChanged, kept so that only changes are reported.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private ImageView mIviSplashScreenImageView = null;

    /**
     * Returns early at each failure and leaves the later fields null, so callers must read
     * getError after construction; the cast throws ClassCastException for an activity that is not
     * a MainActivity.
     */
    public VideoPlayerIvi(Activity activity, String jsonStartupInfo,
                          boolean canPrintToLog) {
        mActivity = (MainActivity) activity;

        if ( mActivity == null ) {
            mCurrentError = ERROR_INVALID_ACTIVITY;
            return;
        }

        mIviLayout = null;
        mIviSplashScreenImageView = null;
        ViewGroup viewGroup = mActivity.getMainLayout();

        // Only direct children of the main layout are scanned; if several share a tag the last one
        // wins, and a non-String tag makes the cast throw.
        for ( int i = 0; i < viewGroup.getChildCount(); ++i ) {
            View v = viewGroup.getChildAt(i);
            String tag = (String)v.getTag();
            if ( tag != null ) {
                if ( tag.compareTo("iviLayout") == 0 )
                    mIviLayout = (FrameLayout)v;

                if ( tag.compareTo("iviSplashScreenView") == 0 )
                    mIviSplashScreenImageView = (ImageView)v;
            }
        }

        if ( mIviLayout == null ) {
            mCurrentError = ERROR_INVALID_LAYOUT;
            return;
        }

        if ( mIviSplashScreenImageView == null ) {
            mCurrentError = ERROR_INVALID_IVI_SPLASH_SCREEN_IMAGE_VIEW;
            return;
        }

        try {
            mStartupInfo = new JSONObject(jsonStartupInfo);
        } catch (Exception ex) {
            mCurrentError = ERROR_INVALID_STARTTUP_INFO;
            return;
        }

        try {
            // Created on the calling thread with this object as its listener and the found
            // container as its parent view.
            mIviPlayer = IviPlayerFactory.getPlayer(activity, mIviLayout, this);
        } catch (Exception ex) {
            mCurrentError = ERROR_WHILE_PLAYER_CREATING;
            return;
        }

        // Logging is enabled only when every earlier step succeeded; after an early return
        // mCanPrintToLog stays false.
        mCanPrintToLog = canPrintToLog;
        mCurrentError = ERROR_NO;
        IviSdk.setSplashResId(R.drawable.empty);
    }

    /**
     * The SDK draws into its own container, so this hides the activity's shared SurfaceView on the
     * UI thread and reports success; stop makes it visible again.
     */
    public boolean createVideoOutput(int texture) {
        if ( mActivity == null || mIviPlayer == null )
            return false;

        final SurfaceView surfaceView = (SurfaceView)mActivity.getVideoView();

        if ( surfaceView != null ) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    surfaceView.setVisibility(View.INVISIBLE);
                }
            };

            mActivity.runOnUiThread(runnable);
        }

        return true;
    }

    /**
     * Until a non-zero handle is set, SDK events such as onStart, onSeek and onError are not
     * forwarded to native code.
     */
    public void setCppPointer(int cppPointer) {
        mCppPointer = cppPointer;
    }

    public int getError() {
        return mCurrentError;
    }

    public int getCurrentPosition() {
        return mIviPlayer == null ? 0 : mIviPlayer.getCurrentPosition();
    }

    public boolean isValidVideoOutput() {
        return ( mIviPlayer != null && mIviLayout != null ) ? true : false;
    }

    /**
     * Returns true as soon as the start is queued on the UI thread; the outcome arrives later
     * through onStart or onError, or as OnError(1, 1) when the start throws, including when a
     * startup key is missing from the JSON.
     */
    public boolean prepare() {
        if ( mIviPlayer == null || mIviLayout == null || mStartupInfo == null )
            return false;

        // Copied into finals so the queued runnable still uses these objects even if stop clears
        // the fields before it runs.
        final IviPlayer iviPlayer = mIviPlayer;
        final JSONObject startupInfo = mStartupInfo;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Start and resume notifications are passed to the SDK in that order before
                    // playback is requested.
                    iviPlayer.onActivityStart();
                    iviPlayer.onActivityResume();
                    iviPlayer.start(
                            startupInfo.getInt("app_version"),
                            startupInfo.getString("key"),
                            startupInfo.getString("k1"),
                            startupInfo.getString("k2"),
                            startupInfo.getString("session"),
                            startupInfo.getInt("content_id"));
                } catch (Exception ex) {
                    if ( mCanPrintToLog )
                        ex.printStackTrace();

                    if ( mCppPointer != 0 )
                        OnError(mCppPointer, 1, 1);
                }
            }
        };

        mActivity.runOnUiThread(runnable);
        return true;
    }

    /**
     * Does not start playback, which begins from prepare; it re-applies the stored rect, seeks
     * only for a positive position so 0 keeps the current one, and switches the activity to view
     * output.
     */
    public boolean play(int seekTo) {
        if ( mIviPlayer == null || mIviLayout == null )
            return false;

        applyRectToVideoView(mViewLeft, mViewTop, mViewRight, mViewBottom);

        if ( seekTo > 0 )
            mIviPlayer.seekTo(seekTo);

        mActivity.setVideoOutputType("view");
        return true;
    }

    /**
     * Returns false when there is no player or when the SDK's pause throws.
     */
    public boolean pause() {
        if ( mIviPlayer == null )
            return false;

        try {
            mIviPlayer.pause();
        } catch (Exception ex) {
            if ( mCanPrintToLog )
                ex.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * Re-applies the stored rect before resuming, and returns false when the player or container
     * is missing or resume throws.
     */
    public boolean unpause() {
        if ( mIviPlayer == null || mIviLayout == null )
            return false;

        applyRectToVideoView(mViewLeft, mViewTop, mViewRight, mViewBottom);

        try {
            mIviPlayer.resume();
        } catch (Exception ex) {
            if ( mCanPrintToLog )
                ex.printStackTrace();

            return false;
        }

        return true;
    }

    public void seekTo(int timeInMs) {
        if ( mIviPlayer == null )
            return;

        try {
            mIviPlayer.seekTo(timeInMs);
        } catch (Exception ex) {
            if ( mCanPrintToLog )
                ex.printStackTrace();
        }
    }

    /**
     * Returns -1 without a player, unlike getCurrentPosition, which returns 0.
     */
    public int getDuration() {
        return mIviPlayer != null ? mIviPlayer.getDuration() : -1;
    }

    /**
     * Stops and releases the SDK player on the calling thread and notifies native code. It then
     * queues UI work that empties the container and shows the shared surface again. The locals are
     * captured first because the fields are nulled below, possibly before the runnable runs.
     */
    public void stop() {
        if ( mIviPlayer != null ) {
            mIviPlayer.stop();
            mIviPlayer.release();
            mIviPlayer = null;
            OnMediaPlayerReleased(mCppPointer);
        }

        final FrameLayout iviLayout = mIviLayout;
        final SurfaceView surfaceView = mActivity == null ? null : (SurfaceView)mActivity.getVideoView();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if ( iviLayout != null )
                    iviLayout.removeAllViews();

                if ( surfaceView != null )
                    surfaceView.setVisibility(View.VISIBLE);
            }
        };

        if ( mActivity != null )
            mActivity.runOnUiThread(runnable);

        mIviLayout = null;
        mIviSplashScreenImageView = null;
        mActivity = null;
        mCppPointer = 0;
    }

    /**
     * Reports prepared first, then tries to send the initial video size, which only succeeds if
     * the player is already playing or paused.
     */
    @Override
    public void onStart(IviPlayer iviPlayer) {
        if ( mCppPointer != 0 ) {
            OnPrepared(mCppPointer);
            updateVideoSize(iviPlayer);
        }
    }

    /**
     * Shows the app's own splash image while the SDK shows its splash, whose drawable the
     * constructor set to an empty resource.
     */
    @Override
    public void onSplashShowed(IviPlayer iviPlayer) {
        final ImageView iviSplashScreenImageView = mIviSplashScreenImageView;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                iviSplashScreenImageView.setVisibility(View.VISIBLE);
            }
        };

        mActivity.runOnUiThread(runnable);
    }

    /**
     * Hides the app's splash image with GONE, so it takes no layout space while the video plays.
     */
    @Override
    public void onSplashHid(IviPlayer iviPlayer) {
        final ImageView iviSplashScreenImageView = mIviSplashScreenImageView;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                iviSplashScreenImageView.setVisibility(View.GONE);
            }
        };

        mActivity.runOnUiThread(runnable);
    }

    @Override
    public void onStartBuffering(IviPlayer iviPlayer) {
    }

    @Override
    public void onEndBuffering(IviPlayer iviPlayer) {
    }

    @Override
    public void onBuffering(IviPlayer iviPlayer, int percent) {}

    @Override
    public void onPause(IviPlayer iviPlayer) {
    }

    @Override
    public void onResume(IviPlayer iviPlayer) {
    }

    /**
     * Every seek the SDK reports is forwarded as a completed seek, whether it came from play or
     * from seekTo.
     */
    @Override
    public void onSeek(IviPlayer iviPlayer, int position) {
        if ( mCppPointer != 0 ) {
            OnSeekComplete(mCppPointer);
        }
    }

    /**
     * Only stops that mark completion reach native code; a stop without completion is not
     * forwarded.
     */
    @Override
    public void onStop(IviPlayer iviPlayer, boolean isCompleted) {
        if ( isCompleted && mCppPointer != 0 ) {
            OnCompletion(mCppPointer);
        }
    }

    /**
     * Size changes are detected only by polling here and in onStart, so each tick re-reads the
     * size.
     */
    @Override
    public void onTick(IviPlayer iviPlayer, int position) {
        updateVideoSize(iviPlayer);
    }

    @Override
    public void onTimedText(IviPlayer iviPlayer, int position, CharSequence text) {}

    /**
     * The SDK error code is sent as both native arguments.
     */
    @Override
    public void onError(IviPlayer iviPlayer, IviPlayerError iviPlayerError) {
        Log.w(LOG_TAG, "onError, msg = " + iviPlayerError.Message +
                ", code = " + iviPlayerError.Code +
                ", type" + iviPlayerError.Type);

        if ( mCppPointer != 0 )
            OnError(mCppPointer, iviPlayerError.Code, iviPlayerError.Code);
    }

    /**
     * A missing player, or any SDK state not listed in the switch, yields STATE_STOPPED.
     */
    public int getPlayerState() {
        int state = STATE_STOPPED;

        if ( mIviPlayer != null ) {
            switch (mIviPlayer.getState()) {
                case STOPPED:
                    state = STATE_STOPPED;
                    break;

                case PREPARING:
                    state = STATE_PREPARING;
                    break;

                case PLAYING:
                    state = STATE_PLAYING;
                    break;

                case PAUSED:
                    state = STATE_PAUSED;
                    break;
            }

        }

        return state;
    }

    /**
     * Returns an empty string unless the player is playing or paused and offers at least two
     * qualities. Otherwise it returns the names in SDK order; for qualities named "low" and "high"
     * the result is {"qualities":["low","high"]}, and positions in that array are the indices used
     * by switchToQuality and getCurrentQualityIndex.
     */
    public String getQualityVariants() {
        String qualityVariantsJson = "";

        if ( mIviPlayer == null ) {
            return qualityVariantsJson;
        }

        IviPlayer.State iviState = mIviPlayer.getState();

        if ( iviState != IviPlayer.State.PLAYING &&
             iviState != IviPlayer.State.PAUSED ) {
            return qualityVariantsJson;
        }

        try {
            IviPlayerLocalization localization = mIviPlayer.getCurrentLocalization();

            if ( localization == null || localization.Qualities.length < 2 )
                return qualityVariantsJson;       // nothing to choose from
                                                  // if there is only one variant

            try {
                JSONArray array = new JSONArray();

                for ( IviPlayerQuality quality : localization.Qualities ) {
                    array.put(quality.Name);
                }

                JSONObject object = new JSONObject();
                object.put("qualities", array);
                qualityVariantsJson = object.toString();

            } catch (JSONException ignore) {
                return qualityVariantsJson;
            }

        } catch (Exception ignore) {}

        return qualityVariantsJson;
    }

    /**
     * The value is an index into the list from getQualityVariants; an index at or past its length,
     * a missing localization or a state other than playing or paused returns false, and otherwise
     * the SDK's own result is returned.
     */
    public boolean switchToQuality(int value) {
        if ( mIviPlayer != null ) {
            IviPlayer.State iviState = mIviPlayer.getState();

            if ( iviState == IviPlayer.State.PLAYING ||
                 iviState == IviPlayer.State.PAUSED ) {

                IviPlayerLocalization localization = mIviPlayer.getCurrentLocalization();

                if ( localization != null && value < localization.Qualities.length ) {
                    IviPlayerQuality quality = localization.Qualities[value];
                    return mIviPlayer.setCurrentQuality(quality);
                }
            }
        }

        return false;
    }

    /**
     * Matches the current quality by name. With qualities ["low", "high"] and "high" current it
     * returns 1. When nothing matches or the player is not playing or paused it returns 0, the
     * same value as the first entry.
     */
    public int getCurrentQualityIndex() {
        if ( mIviPlayer == null ) {
            return 0;
        }

        IviPlayer.State iviState = mIviPlayer.getState();

        if ( iviState != IviPlayer.State.PLAYING &&
                iviState != IviPlayer.State.PAUSED ) {
            return 0;
        }

        IviPlayerLocalization localization = mIviPlayer.getCurrentLocalization();
        IviPlayerQuality currQuality        = mIviPlayer.getCurrentQuality();

        if ( localization != null ) {
            for ( int i = 0; i < localization.Qualities.length; ++i ) {
                if ( TextUtils.equals(localization.Qualities[i].Name, currQuality.Name) ) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Callbacks into native code, each taking the handle set through setCppPointer.
     */
    private native void OnCompletion(int cppPointer);
    private native void OnPrepared(int cppPointer);
    private native void OnSeekComplete(int cppPointer);
    private native void OnBufferChanged(int cppPointer);
    private native void OnVideoSizeChanged(int cppPointer, int width, int height);
    private native void OnError(int cppPointer, int whatError, int extra);
    private native void OnMediaPlayerReleased(int cppPointer);

    /**
     * An unchanged rect returns true without posting UI work. New values are stored only after
     * applyRectToVideoView queues them, so a failure keeps the old rect for play and unpause.
     */
    public boolean setVideoRect(int viewLeft, int viewTop, int viewRight, int viewBottom) {
        if ( mViewLeft == viewLeft && mViewTop == viewTop &&
                mViewRight == viewRight && mViewBottom == viewBottom )
        {
            // no rect changing was occurred
            return true;
        }

        if ( !applyRectToVideoView(viewLeft, viewTop, viewRight, viewBottom) )
            return false;

        mViewLeft = viewLeft;
        mViewTop = viewTop;
        mViewRight = viewRight;
        mViewBottom = viewBottom;
        return true;
    }

    /**
     * Sizes the container to right - left by bottom - top and sets its margins from the four
     * values as given; for example 100, 50, 740, 410 gives a 640 by 360 container. Any SurfaceView
     * children the SDK added are stretched to fill it.
     */
    private boolean applyRectToVideoView(final int left, final int top,
                                         final int right, final int bottom)
    {
        if ( mActivity == null )
            return false;

        if ( mIviLayout == null )
            return false;

        final FrameLayout iviLayout = mIviLayout;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(right - left, bottom - top);
                layoutParams.setMargins(left, top, right, bottom);
                iviLayout.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams innerLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                int childCount = iviLayout.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View view = iviLayout.getChildAt(i);
                    if (view instanceof SurfaceView) {
                        view.setLayoutParams(innerLayoutParams);
                    }
                }
            }
        };

        mActivity.runOnUiThread(runnable);
        return true;
    }

    /**
     * Reads the size only while the player is playing or paused; if the lookup fails the size
     * stays 0 and nothing is reported.
     */
    private void updateVideoSize(IviPlayer player) {
        if ( player == null )
            return;

        IviPlayer.State iviState = player.getState();

        if ( iviState != IviPlayer.State.PLAYING &&
            iviState != IviPlayer.State.PAUSED ) {
            return;
        }

        int originalWidth  = 0;
        int originalHeight = 0;

        try {
            // the SDK does not expose the video size, so read it from its internal media adapter
            Class<?> iviClass = player.getClass();

            // Follows the chain from the player through mPlaybackFlowController, mMediaPlayer and
            // mMediaAdapter to the adapter's getVideoWidth and getVideoHeight; a missing field or
            // a null link throws and is caught below.
            Field fieldIviPlaybackFlowControll = iviClass.getDeclaredField("mPlaybackFlowController");
            fieldIviPlaybackFlowControll.setAccessible(true);
            Object objPlaybackFlowControll = fieldIviPlaybackFlowControll.get(player);

            Class<?> playbackFlow = objPlaybackFlowControll.getClass();
            // getDeclaredField sees only fields declared on that exact class, so mMediaPlayer is
            // looked up on the superclass of the flow controller's runtime class.
            Class<?> playbackFlowSuperClass = playbackFlow.getSuperclass();
            Field fieldMediaPlayer = playbackFlowSuperClass.getDeclaredField("mMediaPlayer");
            fieldMediaPlayer.setAccessible(true);
            Object objMediaPlayer = fieldMediaPlayer.get(objPlaybackFlowControll);

            Class<?> mediaPlayer = objMediaPlayer.getClass();
            Field fieldMediaPlayerAdapter = mediaPlayer.getDeclaredField("mMediaAdapter");
            fieldMediaPlayerAdapter.setAccessible(true);
            Object objMediaPlayerAdapter = fieldMediaPlayerAdapter.get(objMediaPlayer);

            Class<?> mediaPlayerAdapter = objMediaPlayerAdapter.getClass();
            Method getVideoWidthMethod = mediaPlayerAdapter.getMethod("getVideoWidth");
            Method getVideoHeightMethod = mediaPlayerAdapter.getMethod("getVideoHeight");

            // The invoke results are unboxed, so a null result throws and is handled by the catch.
            originalWidth = (int) getVideoWidthMethod.invoke(objMediaPlayerAdapter);
            originalHeight = (int) getVideoHeightMethod.invoke(objMediaPlayerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A zero dimension means the size is not known yet, so nothing is reported.
        if ( originalWidth == 0 || originalHeight == 0 )
            return;

        // A size is reported only when it changes; 1280 by 720 is sent on the first tick that
        // reads it, and later ticks reading the same size send nothing.
        if ( originalWidth != mVideoWidth || originalHeight != mVideoHeight ) {
            mVideoWidth  = originalWidth;
            mVideoHeight = originalHeight;

            if ( mCppPointer != 0 )
                OnVideoSizeChanged(mCppPointer, mVideoWidth, mVideoHeight);
        }
    }
}
