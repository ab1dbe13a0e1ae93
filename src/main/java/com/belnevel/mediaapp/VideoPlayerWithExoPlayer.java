/*
 * Wraps an ExoPlayer instance so native C++ code can play a local file or a stream, drawing video
 * either into a SurfaceView supplied by the activity or into a SurfaceTexture built on a GL
 * texture id. Calls are expected in the order constructor, setCppPointer, createVideoOutput,
 * prepare, then play, pause, unpause or seekTo, and finally stop. View and player setup done in
 * prepare and applyRectToVideoView is posted to the UI thread. Player, video and frame events come
 * back through the listener methods and are forwarded to native code through mCppPointer, except
 * when the pointer is 0.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.belnevel.symphony.SymphonyActivity;

import java.io.IOException;

/**
 * One object serves as player, video, extractor-load, frame-available and video-renderer listener,
 * so every event reaches the same fields and the same native pointer.
 */
public class VideoPlayerWithExoPlayer implements ExoPlayer.EventListener,
		SimpleExoPlayer.VideoListener,
		ExtractorMediaSource.EventListener,
		SurfaceTexture.OnFrameAvailableListener,
		VideoRendererEventListener
{
	private static final String LOG_TAG = "SymphonyJava";
	/**
	 * Codes returned by getError; the native side reads them after a call reports failure.
	 */
	private static final int ERROR_NO = 0;
	private static final int ERROR_CAN_NOT_OPEN_FILE = 1;
	private static final int ERROR_WHILE_SET_DATA_SOURCE = 2;
	private static final int ERROR_WHILE_PREPARE = 3;
	private static final int ERROR_WHILE_START_PLAYING = 4;
	private static final int ERROR_CAN_NOT_CREATE_SURFACETEXTURE = 10;
	private static final int ERROR_CAN_NOT_CREATE_SURFACE = 11;
	/**
	 * Static, so every instance shares one bandwidth estimate, used both by the adaptive track
	 * selection and by the data source factories in prepare.
	 */
	private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
	
	private SymphonyActivity mActivity = null;
	private SimpleExoPlayer mExoPlayer = null;
	private SurfaceTexture mSurfaceTexture = null;
	private Surface mSurface = null;
	private SurfaceView mSurfaceView = null;
	private Uri mVideoUri = null;
	private int mCurrentError = ERROR_NO;
	
	/**
	 * Last rectangle applied by setVideoRect; play applies it again to the SurfaceView.
	 */
	private int mViewLeft = 0;
	private int mViewTop = 0;
	private int mViewRight = 0;
	private int mViewBottom = 0;
	
	// flag whether to print exceptions info to log
	private boolean mCanPrintExceptions = false;
	/**
	 * Makes OnPrepared fire only on the first STATE_READY; later returns to READY after a seek or
	 * rebuffering do not repeat it.
	 */
	private boolean mIsPrepared = false;

	// C++ pointer that's used during JNI calls from native-c++ code
	private int mCppPointer = 0;
	
	////////////////////////////////////////////////////////////////////////////////
	// internal functions

	private native void OnCompletion(int pointer);
	/**
	 * Native callbacks; each receives the stored pointer. The event handlers below skip them while
	 * the pointer is 0, but stop calls OnMediaPlayerReleased without that check.
	 */
	private native void OnPrepared(int pointer);
	private native void OnSeekComplete(int pointer);
	private native void OnError(int pointer, int what, int extra);
	private native void OnBufferChanged(int pointer);
	private native void OnVideoSizeChanged(int pointer, int width, int height);
	private native void OnMediaPlayerReleased(int pointer);
	
	
	////////////////////////////////////////////////////////////////////////////////
	// public interface functions

	
	public VideoPlayerWithExoPlayer(Activity inActivity, String inFullPathName, boolean printExceptionsToLog)
	{
		// Uri.parse takes either a file path or a URL; prepare picks the media source type from
		// this Uri.
		mVideoUri = Uri.parse(inFullPathName);
		mCanPrintExceptions = printExceptionsToLog;
		mIsPrepared = false;
		mCurrentError = ERROR_NO;
		// The activity must be a SymphonyActivity; the cast sits outside the try, so any other
		// activity throws from the constructor.
		mActivity = (SymphonyActivity) inActivity;
		try
		{
			TrackSelection.Factory videoTrackSelectionFactory =
					new AdaptiveTrackSelection.Factory(BANDWIDTH_METER, 1200000, 5000, 25000, 25000, 0.75f);
			TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

			// If anything here throws, mExoPlayer stays null and most public methods then return
			// false, 0 or -1, or do nothing.
			mExoPlayer = ExoPlayerFactory.newSimpleInstance(inActivity, trackSelector);
			mExoPlayer.addListener(this);
			mExoPlayer.setVideoListener(this);
			mExoPlayer.setVideoDebugListener(this);
		}
		catch (Exception e)
		{
			if (mCanPrintExceptions)
			{
				e.printStackTrace();
			}
		}
	}

	// method to create a video output after initializing the player
	// returns
	//		false if the video output cannot be created (for example, it's called before Java view was created)
	//		true otherwise
	public boolean createVideoOutput(int textureId)
	{
		// A negative id selects the activity's SurfaceView. Any other value is treated as a GL
		// texture id and wrapped in a SurfaceTexture, whose frames are latched by updateTexture.
		if(textureId < 0)
		{
			if(mActivity == null)
				return false;
			if(mExoPlayer == null)
				return false;
			mSurfaceView = (SurfaceView)mActivity.getVideoView();
			if(mSurfaceView == null)
				return false;
		}
		else
		{
			mSurfaceTexture = new SurfaceTexture(textureId);
			// Each new decoded frame triggers onFrameAvailable, which forwards OnBufferChanged to
			// native code.
			mSurfaceTexture.setOnFrameAvailableListener(this);
			if(mSurfaceTexture == null)
			{
				if (mCanPrintExceptions)
				{
					Log.e(LOG_TAG, "SurfaceTexture creation FAILED, surfaceTexture = null");
				}
				mCurrentError = ERROR_CAN_NOT_CREATE_SURFACETEXTURE;
				return false;
			}

			// This Surface is created and released right away; the Surface the player renders into
			// is built later in prepare.
			Surface surface = new Surface(mSurfaceTexture);
			if(surface == null)
			{
				if (mCanPrintExceptions)
				{
					Log.e(LOG_TAG, "Surface creation FAILED, surface = null");
				}
				mCurrentError = ERROR_CAN_NOT_CREATE_SURFACE;
				mSurfaceTexture = null;
				return false;
			}
			surface.release();
		}
		return true;
	}
	
	// set method of C++ pointer that's used during JNI calls from native-c++ code
	public void setCppPointer(int pointer)
	{
		mCppPointer = pointer;
	}
	
	public int getError()
	{
		return mCurrentError;
	}
	
	public int getCurrentPosition()
	{
		return (mExoPlayer == null ? 0 : (int)mExoPlayer.getCurrentPosition());
	}

	public boolean isValidVideoOutput()
	{
		// True once the player exists and createVideoOutput has stored either output.
		return (mExoPlayer != null && (mSurfaceTexture != null || mSurfaceView != null));
	}
	
	public boolean prepare()
	{
		if(mExoPlayer == null)
			return false;
		// force asserted if perform view manipulation from alien thread
		final SurfaceView surfaceView = mSurfaceView;
		Runnable rn = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Built inside the runnable, so the Handler belongs to the UI thread's looper.
					Handler mainHandler = new Handler();

					MediaSource mediaSource;
					String userAgent = Util.getUserAgent(mActivity, "MediaApp");

					// The type comes from the Uri; for example a path ending in .m3u8 yields
					// C.TYPE_HLS and an HTTP HLS source, while an .mp4 path takes the extractor
					// branch.
					int type = Util.inferContentType(mVideoUri);
					if (type == C.TYPE_HLS)
					{
						DefaultHttpDataSourceFactory dataSourceFactory =
								new DefaultHttpDataSourceFactory(userAgent, BANDWIDTH_METER);
						mediaSource = new HlsMediaSource(mVideoUri, dataSourceFactory, mainHandler, null);
					}
					else
					{
						DataSource.Factory dataSourceFactory =
								new DefaultDataSourceFactory(mActivity, userAgent, BANDWIDTH_METER);
						ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
						mediaSource = new ExtractorMediaSource(mVideoUri, dataSourceFactory, extractorsFactory,
								mainHandler, null);
					}
					if(surfaceView != null)
					{
						surfaceView.setVisibility(SurfaceView.VISIBLE);
						mExoPlayer.setVideoSurfaceView(surfaceView);
					}
					else
					{
						Surface surface = new Surface(mSurfaceTexture);
						if (surface == null)
						{
							if (mCanPrintExceptions)
							{
								Log.e(LOG_TAG, "Surface creation FAILED, surface = null");
							}
							return;
						}
						mExoPlayer.setVideoSurface(surface);
						mSurface = surface;
					}
					// Loading starts asynchronously; readiness is reported later through
					// onPlayerStateChanged, which calls OnPrepared.
					mExoPlayer.prepare(mediaSource);
				}
				catch (Exception e)
				{
					if (mCanPrintExceptions)
					{
						e.printStackTrace();
					}
				}
			}
		};
		mActivity.runOnUiThread(rn);
		// Returns true once the work is posted; failures inside the runnable are only logged.
		return true;
	}
	public boolean play(int seekPos)
	{
		if(mExoPlayer == null)
			return false;
		// The rectangle is applied again on every play, so the SurfaceView gets its stored layout
		// even if it was reset since setVideoRect.
		if(mSurfaceView != null)
			applyRectToVideoView(mViewLeft, mViewTop, mViewRight, mViewBottom);
		try
		{
			// Seeks only when the requested position differs from the current one by more than
			// 1000 ms, so repeated play calls with nearly the same position don't restart decoding.
			// E.g. at 5000, request 5800: no seek; request 6500: seek.
			if (Math.abs(getCurrentPosition() - seekPos) > 1000) // if difference more than 1 second
			{
				mExoPlayer.seekTo(seekPos);
			}
			// Playback starts as soon as the player has enough data, or immediately if it is
			// already READY.
			mExoPlayer.setPlayWhenReady(true);
		}
		catch (Exception e)
		{
			if (mCanPrintExceptions)
			{
				e.printStackTrace();
			}
			mCurrentError = ERROR_WHILE_START_PLAYING;
		}
		// Also true after an exception; the failure shows only through getError as
		// ERROR_WHILE_START_PLAYING.
		return true;
	}
	
	public boolean pause()
	{
		// True whenever the player exists and no exception occurs, including when it was already
		// paused.
		boolean ret = false;
		if (mExoPlayer != null)
		{
			try
			{
				if(mExoPlayer.getPlayWhenReady())
					mExoPlayer.setPlayWhenReady(false);
				ret = true;
			}
			catch (Exception e)
			{
				if (mCanPrintExceptions)
					e.printStackTrace();
			}

		}
		return ret;
	}

	public boolean unpause()
	{
		// Mirrors pause: true when the player exists and the call did not throw, false otherwise.
		boolean ret = true;
		if (mExoPlayer != null)
		{
			try
			{
				if(!mExoPlayer.getPlayWhenReady())
					mExoPlayer.setPlayWhenReady(true);
			}
			catch (Exception e)
			{
				if (mCanPrintExceptions)
					e.printStackTrace();
				ret = false;
			}
		}
		else
			ret = false;
		return ret;
	}

	public void seekTo(int pos)
	{
		if (mExoPlayer != null)
		{
			try
			{
				mExoPlayer.seekTo(pos);
			}
			catch (Exception e)
			{
				if (mCanPrintExceptions)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public int getDuration()
	{
		// Duration in milliseconds, or -1 while the player has no duration (C.TIME_UNSET), for
		// example before the media is prepared.
		return (mExoPlayer != null && mExoPlayer.getDuration() != C.TIME_UNSET ? (int)mExoPlayer.getDuration() : -1);
	}
	
	/**
	 * The order matters: the player is stopped, detached from its surface and released before the
	 * Surface and SurfaceTexture it drew into are released, then native code is told the player is
	 * gone.
	 */
	public void stop()
	{
		if (mExoPlayer != null)
		{
			mExoPlayer.stop();
			mExoPlayer.setVideoSurface(null);
			mExoPlayer.release();

			if (mSurface != null)
				mSurface.release();
			mSurface = null;

			if (mSurfaceTexture != null)
				mSurfaceTexture.release();

			mExoPlayer = null;
			mSurfaceTexture = null;
			mSurfaceView = null;

			OnMediaPlayerReleased(mCppPointer);
		}
		// Cleared even when no player exists; with the pointer at 0, later event handlers no
		// longer call native code.
		mActivity = null;
		mCppPointer = 0;
	}

	/**
	 * Latches the newest frame into the GL texture; Android requires this on the thread whose GL
	 * context owns the texture.
	 */
	public void updateTexture()
	{
		if (mSurfaceTexture != null)
		{
			try
			{
				mSurfaceTexture.updateTexImage();
			}
			catch (Exception e)
			{
				if (mCanPrintExceptions)
				{
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * The array must hold 16 floats; it receives the transform to apply to texture coordinates of
	 * the latched frame.
	 */
	public void getTextureMatrix(float[] matrix)
	{
		if (mSurfaceTexture != null)
		{
			mSurfaceTexture.getTransformMatrix(matrix);
		}
	}
	// return:
	// false in case of error
	// true otherwise
	public boolean setVideoRect(int left, int top, int right, int bottom)
	{
		// Only a changed rectangle is applied, and it is stored only when applied. Without a
		// SurfaceView this returns false and the old values remain, so a later play re-applies the
		// old rectangle.
		if(mViewLeft != left || mViewTop != top || mViewRight != right || mViewBottom != bottom)
		{
			if(applyRectToVideoView(left, top, right, bottom) == false)
				return false;
			mViewLeft = left;
			mViewTop = top;
			mViewRight = right;
			mViewBottom = bottom;
		}
		return true;
	}
	/**
	 * Always true; callers may seek before prepare has reached READY.
	 */
	public boolean canSeekBeforePreparing()
	{
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////
	// support functions

	// return: TRUE if video view exists and results was applied, FALSE in case of error
	private boolean applyRectToVideoView(final int left, final int top, final int right, final int bottom)
	{
		// False without an activity or a SurfaceView; that covers the texture output, where no
		// layout exists.
		if(mActivity == null || mSurfaceView == null)
			return false;
		// force asserted if perform view manipulation from alien thread
		final SurfaceView surfaceView = mSurfaceView;
		Runnable rn = new Runnable()
		{
			@Override
			public void run()
			{
				// Size comes from the corners: (100, 50, 740, 410) gives a 640 by 360 view.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(right - left, bottom - top);
				lp.setMargins(left, top, right, bottom);
				surfaceView.setLayoutParams(lp);
			}
		};

		// asserted from alien thread
		mActivity.runOnUiThread(rn);

		return true; // the succeed operation returns void, no error here
	}

//////////////ExoPlayer.EventListener//////////////
	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest)
	{

	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
	{

	}

	@Override
	public void onLoadingChanged(boolean isLoading)
	{

	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
	{
		// Checked before ENDED so that a first READY always reports OnPrepared, whatever came
		// earlier.
		if(playbackState == ExoPlayer.STATE_READY && !mIsPrepared)
		{
			mIsPrepared = true;
			if (mCppPointer != 0)
			{
				OnPrepared(mCppPointer);
			}
		}
		// Reported on every transition to ENDED, and can repeat after a seek and a replay.
		if (playbackState == ExoPlayer.STATE_ENDED && mCppPointer != 0)
		{
			OnCompletion(mCppPointer);
		}

	}

	@Override
	public void onPlayerError(ExoPlaybackException error)
	{
		if (mCanPrintExceptions)
		{
			error.printStackTrace();
		}
		if (mCppPointer != 0)
		{
			// The -1, -1 pair carries no detail; the native side only learns that playback failed.
			OnError(mCppPointer, -1, -1);
		}
	}

	@Override
	public void onPositionDiscontinuity()
	{

	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
	{

	}

//////////////VideoRendererEventListener and SimpleExoPlayer.VideoListener//////////////
	@Override
	public void onVideoEnabled(DecoderCounters counters)
	{

	}

	@Override
	public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
										  long initializationDurationMs)
	{

	}

	@Override
	public void onVideoInputFormatChanged(Format format)
	{
		// rebind the current video output to the player
		if (mExoPlayer != null)
		{
			// On each input format change the player is detached and rebound. On the texture path
			// a new Surface is bound first and the old one released afterwards, so the player
			// never holds a released Surface.
			mExoPlayer.clearVideoSurface();
			if(mSurfaceView != null)
				mExoPlayer.setVideoSurfaceView(mSurfaceView);
			else
			{
				if(mSurfaceTexture != null)
				{
					Surface oldSurface = mSurface;
					mSurface = new Surface(mSurfaceTexture);
					mExoPlayer.setVideoSurface(mSurface);
					if (oldSurface != null)
						oldSurface.release();
				}
			}
		}
	}

	@Override
	public void onDroppedFrames(int count, long elapsedMs)
	{

	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio)
	{
		if (mCppPointer != 0)
		{
			// Only width and height are forwarded; rotation and pixel aspect ratio are dropped.
			OnVideoSizeChanged(mCppPointer, width, height);
		}
	}

	@Override
	public void onRenderedFirstFrame(Surface surface)
	{

	}

	@Override
	public void onVideoDisabled(DecoderCounters counters)
	{

	}

	@Override
	public void onRenderedFirstFrame()
	{

	}

//////////////ExtractorMediaSource.EventListener//////////////
	@Override
	public void onLoadError(IOException error)
	{
		if (mCanPrintExceptions)
		{
			error.printStackTrace();
		}
		if (mCppPointer != 0)
		{
			OnError(mCppPointer, -1, -1);
		}
	}

//////////////SurfaceTexture.OnFrameAvailableListener//////////////
@Override
public void onFrameAvailable(SurfaceTexture surfaceTexture)
{
	// Native code is notified of a new frame; the frame is only latched into the texture when
	// updateTexture runs.
	if (mCppPointer != 0)
	{
		OnBufferChanged(mCppPointer);
	}
}

}
