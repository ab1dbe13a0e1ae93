/*
 * Drives playback on a cast receiver through RemoteDevice rather than a local player, fitting into
 * the BaseMediaAdapter lifecycle. initPlayer builds a buffered MediaInfo from the title, poster
 * URLs and video URL. prepare hands that MediaInfo to the device, with this object as play-state,
 * error and progress listener. Readiness is reported later from onPlayStateChange, not from
 * prepare. Position and duration come from progress callbacks, and mCurrentSeekingPosition stops
 * repeated seeks to the same target. doneInner clears the selected media, which is what isReleased
 * checks.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import ru.valvonex.player.R;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.cast.RemoteDevice;
import ru.valvonex.player.error.MediaPlayerError;
import ru.valvonex.player.error.PlayerError;

public class RemotePlayerAdapter extends BaseMediaAdapter implements RemoteDevice.PlayStateListener, RemoteDevice.RemoteDeviceErrorListener,
        RemoteMediaClient.ProgressListener {

	private static final String TAG = RemotePlayerAdapter.class.getSimpleName();

	private static final String URL_MIME_TYPE = "video/mp4";
	private final ImageView mImageView;
	private final RemoteDevice mRemoteDevice;

	private int mPlayStateStatus;
	private volatile int mLastKnownPosition;
	/**
	 * Holds the target of the pending seek or start, or -1 when there is none. It is cleared when
	 * the receiver reports playing, so repeated requests for the same target send nothing.
	 */
	private volatile int mCurrentSeekingPosition;
	private long mProgress;
	private MediaInfo mSelectedMedia;

	public RemotePlayerAdapter(@NonNull Context context, @NonNull RemoteDevice remoteDevice) {
		super(context);
		mRemoteDevice = remoteDevice;
		mImageView = new ImageView(context);
		mImageView.setImageResource(R.drawable.cast_ic_notification_on);
		mImageView.setScaleType(ImageView.ScaleType.CENTER);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	public boolean isRemote() {
		return true;
	}

	@Override
	protected boolean getNeedToStartAfterPrepare() {
		return false;
	}

	@Override
	protected void setNeedToStartAfterPrepare(boolean value) {
	}

	@Override
	public void setSurfaceView(SurfaceView surfaceView) {
	}

	@Override
	protected boolean initInner(Context context) {
		mCurrentSeekingPosition = -1;
		return true;
	}

	@Override
	protected void doneInner() {
		mLastKnownPosition = -1;
		mCurrentSeekingPosition = -1;
		mSelectedMedia = null;
		mRemoteDevice.releaseMedia();
	}

	@Override
	protected void uninitInner() {
		mTitle = null;
	}

	@Override
	protected DrmInitializer getDrmInitializer(Context context) {
		return null;
	}

	@Override
	protected boolean initPlayer(Context c) {
		MediaMetadata metadata = new MediaMetadata();
		if (!TextUtils.isEmpty(mTitle)) {
			metadata.putString(MediaMetadata.KEY_TITLE, mTitle);
		}
		if (!TextUtils.isEmpty(mPosterUrl)) {
			metadata.addImage(new WebImage(Uri.parse(mPosterUrl)));
		}
		if (!TextUtils.isEmpty(mPosterBigUrl)) {
			metadata.addImage(new WebImage(Uri.parse(mPosterBigUrl)));
		}
		mSelectedMedia = new MediaInfo.Builder(getVideoUrl().url)
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setMetadata(metadata)
				.setContentType(URL_MIME_TYPE)
				.build();
		return true;
	}

	@Override
	protected PlayerError prepare(Context c, int position) throws Exception {
		// Returns no error at once because the device answers later. Preparation is completed in
		// onPlayStateChange, which calls processPrepared on the first playing or buffering state,
		// or on an idle state with no reason.
		mRemoteDevice.prepare(mSelectedMedia, this, this, this);
		return null;
	}

	@Override
	protected void afterPrepare() {
		resetPositionToSeekAfterPrepare();
	}

	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	protected boolean isPlayingInner() {
		return mPlayStateStatus == 2;
	}

	@Override
	protected int getCurrentPositionInner() {
		// Progress arrives as a long from onProgressUpdated and is narrowed to int here. A
		// negative value keeps the previous position: for example, progress 12000 and then -1
		// returns 12000 both times.
		final int transitionProgress = (int) mProgress;
		if (transitionProgress >= 0) {
			mLastKnownPosition = transitionProgress;
		}
		return mLastKnownPosition;
	}

	@Override
	public boolean isReleased() {
		return mSelectedMedia == null;
	}

	@Override
	protected void startInner() {
		startInner(0);
	}

	@Override
	protected void startInner(int msec) {
		// In stored state code 3 the device is told to play from msec. In any other state it only
		// seeks, and only when msec differs from the pending target: a second start(0) while a
		// seek to 0 is pending sends nothing.
		if (mPlayStateStatus == 3) {
			mRemoteDevice.play(msec);
		} else if (mCurrentSeekingPosition != msec) {
			mRemoteDevice.seekTo(msec);
		}
		mCurrentSeekingPosition = msec;
	}

	@Override
	protected void pauseInner() {
		mRemoteDevice.pause();
	}

	@Override
	protected boolean seekToInner(int msec) {
		// Seeks only when msec is neither the last known position nor the pending target. For
		// example, with the last position at 5000, seekToInner(5000) returns false and makes no
		// device call.
		final boolean shouldSeek = mLastKnownPosition != msec && mCurrentSeekingPosition != msec;
		if (shouldSeek) {
			mRemoteDevice.seekTo(msec);
			mCurrentSeekingPosition = msec;
		}
		return shouldSeek;
	}

	@Override
	protected void stopInner() {
	}

	@Override
	public void onPlayStateChange(MediaStatus playState) {
		synchronized (mLock) {

			// mPlayStateStatus still holds the previous state until the end of this block, so each
			// branch reacts to the change from that earlier state.
			switch (playState.getPlayerState()) {
				case MediaStatus.PLAYER_STATE_PAUSED:
					processPause();
					break;
				case MediaStatus.PLAYER_STATE_PLAYING:
					if (!mIsPrepared) {
						processPrepared();
					}
					// Once playback runs, any pending seek or start has landed, so the seek guard
					// is cleared.
					mCurrentSeekingPosition = -1;
					if (mPlayStateStatus == MediaStatus.PLAYER_STATE_BUFFERING) {
						processBufferingEnd();
					}
					// Playing after paused is reported as a resume. Playing after any other
					// earlier state is reported as a fresh play.
					if (mPlayStateStatus == MediaStatus.PLAYER_STATE_PAUSED) {
						processResume();
					} else {
						processPlay(-1);
					}
					break;
				case MediaStatus.PLAYER_STATE_BUFFERING:
					if (!mIsPrepared) {
						processPrepared();
					}
					processBufferingStart();
					break;
				case MediaStatus.PLAYER_STATE_IDLE:
					switch (playState.getIdleReason()) {
						case MediaStatus.IDLE_REASON_FINISHED:
							// Completion is reported only when the receiver finished straight from
							// playing.
							if (mPlayStateStatus == MediaStatus.PLAYER_STATE_PLAYING) {
								processCompletion();
							}
							break;
						case MediaStatus.IDLE_REASON_INTERRUPTED:
						case MediaStatus.IDLE_REASON_CANCELED:
							break;
						case MediaStatus.IDLE_REASON_ERROR:
							notifyError(MediaPlayerError.UNKNOWN, createErrorEventCustomParams());
							break;
						case MediaStatus.IDLE_REASON_NONE:
							processPrepared();
							break;
					}

					break;
			}

			mPlayStateStatus = playState.getPlayerState();
		}
	}

	@Override
	public void onError(RemoteMediaClient remoteMediaClient) {
		notifyError(MediaPlayerError.UNKNOWN, createErrorEventCustomParams());
	}

	@Override
	public void onProgressUpdated(long progress, long duration) {
		// Duration is narrowed to int milliseconds for the base class. Progress is kept as a long
		// and narrowed when it is read.
		mDuration = (int) duration;
		mProgress = progress;
	}
}
