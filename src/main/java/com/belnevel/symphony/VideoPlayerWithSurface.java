/*
 * Plays a video from app assets, or from a path starting with http, using MediaPlayer. Frames are
 * decoded into a SurfaceTexture bound to a caller-supplied GL texture, and player events are
 * forwarded to native code together with the handle in mCppPointer. The expected sequence is:
 * construct (which sets the data source), then createVideoOutput, setCppPointer and prepare, then
 * play once native code receives OnPrepared, since prepare only starts asynchronous preparation.
 * Each new frame raises OnBufferChanged, after which updateTexture and getTextureMatrix pull it
 * into the texture. Construction failures leave mMediaPlayer null, which turns later calls into
 * no-ops, and stop tears everything down.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

public class VideoPlayerWithSurface implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
        SurfaceTexture.OnFrameAvailableListener {



    // Error codes reported through getError()
    private static final int ERROR_NO                           = 0;
    private static final int ERROR_CAN_NOT_OPEN_FILE            = 1;
    private static final int ERROR_WHILE_SET_DATA_SOURCE        = 2;
    private static final int ERROR_WHILE_PREPARE                = 3;
    private static final int ERROR_WHILE_START_PLAYING          = 4;
    /**
     * Output-creation failures from createVideoOutput use a separate range starting at 10.
     */
    private static final int ERROR_CAN_NOT_CREATE_SURFACETEXTURE= 10;
    private static final int ERROR_CAN_NOT_CREATE_SURFACE       = 11;

    private static final String LOG_TAG = "SymphonyJava";
    private static final String HTTP_STRING = "http";

    private Activity mActivity = null;
    private MediaPlayer mMediaPlayer = null;
    private SurfaceTexture mSurfaceTexture = null;
    private Surface mSurface = null;
    private int mCurrentError = ERROR_NO;
    private boolean mCanPrintExceptions = false;

    /**
     * Handle of the native peer, passed as the first argument to every native callback. While it
     * is 0, the event overrides below forward nothing.
     */
    private int mCppPointer = 0;

    public VideoPlayerWithSurface(final Activity activity, final String strFilePathName, boolean canPrintExceptions) {

        mCanPrintExceptions = canPrintExceptions;

        mCurrentError = ERROR_NO;

        mActivity = activity;

        AssetFileDescriptor descriptor = null;

        // A path such as http or https followed by a URL is streamed by that string; anything
        // else, for example video/intro.mp4, is opened as an asset.
        boolean isLocalFile = (HTTP_STRING.compareTo(strFilePathName.substring(0, 4)) != 0);

        if (isLocalFile) {

            // Asset failures return before any MediaPlayer exists, so mMediaPlayer stays null and
            // later calls do nothing.
            try { descriptor = mActivity.getAssets().openFd(strFilePathName); }
            catch (IOException e) {
                if (mCanPrintExceptions) {
                    e.printStackTrace();
                }

                mCurrentError = ERROR_CAN_NOT_OPEN_FILE;

                return;
            }

            if (descriptor == null) {
                if (mCanPrintExceptions) {
                    Log.w(LOG_TAG, String.format("openFd( %s ) return null", strFilePathName));
                }
                mCurrentError = ERROR_CAN_NOT_OPEN_FILE;

                return;
            }
        }

        // Every listener is this object, so player events arrive at the overrides below and are
        // forwarded to native code.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnErrorListener(this);

        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);

        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);

        try {
            if (isLocalFile) {
                // Assets live inside the package file, so the player reads only the slice given by
                // the descriptor's start offset and length.
                mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            }
            else {
                mMediaPlayer.setDataSource(strFilePathName);
            }
        }
        catch(Exception e) {
            if (mCanPrintExceptions) {
                e.printStackTrace();
            }
            mCurrentError = ERROR_WHILE_SET_DATA_SOURCE;
            // On failure the player is released and dropped, leaving the object in the same inert
            // state as after an asset failure.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The descriptor is closed whether or not setDataSource succeeded. For URLs it is null, so
        // nothing is closed.
        if (descriptor != null) {
            try { descriptor.close(); }
            catch (IOException e) {
                if (mCanPrintExceptions) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps textureId in a SurfaceTexture and a Surface and makes that Surface the player's
     * output. Returns false without creating anything when no player exists. The frame listener
     * set here lets onFrameAvailable notify native code for each decoded frame.
     */
    public boolean createVideoOutput(int textureId) {
        boolean bResult = false;

        if (mMediaPlayer != null) {
            mSurfaceTexture = new SurfaceTexture(textureId);
            mSurfaceTexture.setOnFrameAvailableListener(this);

            if (mSurfaceTexture != null) {
                mSurface = new Surface(mSurfaceTexture);

                if (mSurface != null) {
                    mMediaPlayer.setSurface(mSurface);
                    bResult = true;
                }
                else {
                    if (mCanPrintExceptions) {
                        Log.e(LOG_TAG, "Surface creation FAILED, mSurface = null");
                    }
                    mCurrentError = ERROR_CAN_NOT_CREATE_SURFACE;
                    mSurfaceTexture = null;
                }
            }
            else {
                if (mCanPrintExceptions) {
                    Log.e(LOG_TAG, "SurfaceTexture creation FAILED, surfaceTexture = null");
                }
                mCurrentError = ERROR_CAN_NOT_CREATE_SURFACETEXTURE;
            }
        }

        return bResult;
    }

    public void setCppPointer(int pointerValue) {
        mCppPointer = pointerValue;
    }

    public int getError() {
        return mCurrentError;
    }

    public int getCurrentPosition() {
        return (mMediaPlayer == null) ? 0 : mMediaPlayer.getCurrentPosition();
    }

    public boolean isValidVideoOutput() {
        return mSurfaceTexture != null;
    }

    /**
     * prepareAsync returns at once, so true only means preparation started; readiness arrives
     * later through onPrepared. An exception, such as one from a wrong player state, records
     * ERROR_WHILE_PREPARE.
     */
    public boolean prepare() {
        boolean bResult = false;

        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.prepareAsync();
                bResult = true;
            }
            catch (Exception e) {
                if (mCanPrintExceptions) {
                    e.printStackTrace();
                }
                mCurrentError = ERROR_WHILE_PREPARE;
            }
        }

        return bResult;
    }

    /**
     * Seeks first only when pos is positive: play(0) starts from the current position, while
     * play(5000) seeks to 5000 ms and then starts. Only a failure inside the try around start sets
     * ERROR_WHILE_START_PLAYING.
     */
    public boolean play(int pos) {
        boolean bResult = false;

        if (mMediaPlayer != null) {
            if (pos > 0) {
                mMediaPlayer.seekTo(pos);
            }
            try {
                mMediaPlayer.start();
                bResult = true;
            }
            catch (Exception e) {
                if (mCanPrintExceptions) {
                    e.printStackTrace();
                }
                mCurrentError = ERROR_WHILE_START_PLAYING;
            }
        }

        return bResult;
    }

    /**
     * pause and unpause return false on a player exception without changing mCurrentError.
     */
    public boolean pause() {
        boolean bResult = false;

        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.pause();
                bResult = true;
            }
            catch (Exception e) {
                if (mCanPrintExceptions) {
                    e.printStackTrace();
                }
            }
        }

        return bResult;
    }

    public boolean unpause() {
        boolean bResult = false;
        if (mMediaPlayer != null) {
            try{
                mMediaPlayer.start();
                bResult = true;
            }
            catch (Exception e) {
                if (mCanPrintExceptions) {
                    e.printStackTrace();
                }
            }
        }

        return bResult;
    }

    /**
     * The seek runs asynchronously, and its end is reported through onSeekComplete. Exceptions are
     * swallowed.
     */
    public void seekTo(int newPositionInMs) {
        if (mMediaPlayer != null) {
            try {
                if (mCanPrintExceptions) {
                    Log.w(LOG_TAG, String.format("seekTo( ), newPos = %d, duration = %d ", mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration()));
                }
                mMediaPlayer.seekTo(newPositionInMs);
            }
            catch (Exception e) {
                if (mCanPrintExceptions) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns -1 when no player exists.
     */
    public int getDuration() {
        return (mMediaPlayer != null) ? mMediaPlayer.getDuration() : -1;
    }

    public void stop() {
        if (mMediaPlayer != null) {
            // Listeners are cleared first, so no callback reaches native code during reset and
            // release.
            mMediaPlayer.setOnErrorListener(null);

            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);

            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnInfoListener(null);

            // The output is detached from the player before the Surface and SurfaceTexture are
            // released below.
            mMediaPlayer.setSurface(null);

            mMediaPlayer.reset();
            mMediaPlayer.release();

            mMediaPlayer = null;

            // Native code is told about the release while the handle is still set; it is cleared
            // at the end.
            OnMediaPlayerReleased(mCppPointer);
        }

        // A second stop finds every field null and only clears mActivity and mCppPointer again.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        mActivity = null;

        mCppPointer = 0;
    }

    /**
     * Latches the newest decoded frame into the GL texture. It must run on the thread whose GL
     * context owns textureId, normally after OnBufferChanged.
     */
    public void updateTexture() {
        if (mSurfaceTexture != null) {
            try {
                mSurfaceTexture.updateTexImage();
            }
            catch(Exception e) {
                if (mCanPrintExceptions) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills value, a 16-element array, with the transform for sampling the latest latched frame.
     * The array is left unchanged when there is no output.
     */
    public void getTextureMatrix(float[] value) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.getTransformMatrix(value);
        }
    }

    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        if (mCppPointer != 0 ) {
            OnPrepared(mCppPointer);
        }
    }

    /**
     * Returning true tells MediaPlayer the error was handled. Without a native peer it returns
     * false, and MediaPlayer then goes on to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean bResult = false;

        if (mCppPointer != 0 ) {
            OnError(mCppPointer, what, extra);
            bResult = true;
        }

        return bResult;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mCppPointer != 0 ) {
            OnCompletion(mCppPointer);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

        if (mCanPrintExceptions) {
            Log.w(LOG_TAG, String.format("onSeekComplete, currentPosition = %d, duration = %d", mp.getCurrentPosition(), mp.getDuration()));
        }

        if (mCppPointer != 0 ) {
            OnSeekComplete(mCppPointer);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mCppPointer != 0) {
            OnVideoSizeChanged(mCppPointer, width, height);
        }
    }

    /**
     * Info events are only logged and are always reported as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mCanPrintExceptions) {
            Log.w(LOG_TAG, String.format("OnInfo: what = %d, extra = %d", what, extra));
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mCanPrintExceptions) {
            Log.w(LOG_TAG, String.format("onBufferingUpdate: Precent = %d", percent));
        }
    }

    /**
     * Only notifies native code that a new frame is ready; the texture itself is updated later
     * through updateTexture.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mCppPointer != 0) {
            OnBufferChanged(mCppPointer);
        }
    }

    /**
     * Native callbacks, each taking mCppPointer as its first argument.
     */
    private native void OnError(int cppPointer, int what, int extra);

    private native void OnCompletion(int cppPointer);

    private native void OnPrepared(int cppPointer);

    private  native void OnSeekComplete(int cppPointer);

    private native void OnBufferChanged(int cppPointer);

    private native void OnMediaPlayerReleased(int cppPointer);

    private native void OnVideoSizeChanged(int cppPointer, int videoWidth, int videoHeight);
}
