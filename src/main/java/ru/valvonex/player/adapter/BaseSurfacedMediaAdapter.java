/*
 * Keeps a video player attached to a SurfaceView that can be set, swapped or lost at any time, and
 * keeps the view's size matched to the video's aspect ratio. View swaps and surface callbacks are
 * queued through enque and funnel into fireSurfaceReady or fireAwaitSurface, which flip
 * mIsSurfaceReady. A start requested before a surface exists is parked in mStartAfterSurfaceReady
 * and runs once the surface becomes ready. Layout changes and video-size updates go through
 * setSurfaceSize, which posts a resize to the parent, and mSkipSurfaceLayoutChange stops the
 * listener from reacting to that resize.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import ru.valvonex.logging.L;
import ru.valvonex.player.adapter.adaptermodel.PlayerContentData;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.ViewUtils;

/**
 * Wrapper which allows you to set the surface view after init()
 */
public abstract class BaseSurfacedMediaAdapter extends BaseMediaAdapter {
	/**
	 * After a surface is lost, playback waits this long for a new one before forcing the ready
	 * state.
	 */
	private static final long AWAIT_SURFACE_DEADLINE_DELAY_MILLIS = 5000;

	/**
	 * Largest difference between the video's and the view's height/width ratios still treated as a
	 * match.
	 */
	private static final double RATIO_THRESHOLD = 0.005;
	/**
	 * Pixel tolerance for size and margin comparisons, so rounding in integer layout math does not
	 * trigger a resize.
	 */
	private static final int PIXEL_THRESHOLD = 3;

	/**
	 * Read both from view callbacks and from code queued through enque, hence volatile.
	 */
	protected volatile SurfaceView mSurfaceView;

	/**
	 * Whether surface is ready to use
	 */
	private volatile boolean mIsSurfaceReady;

	/**
	 * true if playback should be automatically started as soon as the surface is ready
	 */
	private volatile boolean mStartAfterSurfaceReady;

	/**
	 * The ms where the playback should automatically start as soon as the surface is ready
	 */
	private volatile int mStartAfterSurfaceReadyMsec;

	private boolean mNeedToInvalidateSurface;

	/**
	 * It helps avoid the cycle of changing the size of the surface
	 */
	private boolean mSkipSurfaceLayoutChange;

	/**
	 * Set by pauseInner so the next deferred start resumes rather than starts fresh playback;
	 * cleared on init, uninit and when consumed.
	 */
	private volatile boolean mIsPaused;

	protected BaseSurfacedMediaAdapter(final Context context) {
		super(context);
	}

	@Override
	public void init(final PlayerContentData contentData, final int seekTo) {
		L.l5(contentData);

		// Pause state is reset before delegating, so a new item never resumes from the previous
		// item's pause.
		mNeedToInvalidateSurface = true;
		mIsPaused = false;

		super.init(contentData, seekTo);
	}

	@Override
	protected void uninitInner() {
		L.l5();

		mIsPaused = false;

		super.uninitInner();
	}

	@Override
	protected boolean initInner(final Context context) {
		L.l5();

		if (mNeedToInvalidateSurface) {
			mNeedToInvalidateSurface = false;
		}

		// A view set before init is made visible here as well.
		ViewUtils.showView(mSurfaceView);

		return true;
	}

	@Override
	protected boolean initPlayer(final Context context) {
		L.l5();

		L.dTag("Back", "Opening video", " ", this);

		return true;
	}

	/**
	 * Runs before mSurfaceView is replaced: the old view is cleared and the player is detached
	 * from it before its listeners are removed.
	 */
	private void beforeSurfaceChanged(final SurfaceView oldSurfaceView, final SurfaceView surfaceView) {
		L.l5(oldSurfaceView, surfaceView);

		if (oldSurfaceView != null) {
			clearSurface(oldSurfaceView);
			updateSurface(null);
			oldSurfaceView.getHolder().removeCallback(mSurfaceCallback);
			oldSurfaceView.removeOnLayoutChangeListener(mLayoutListener);
		}
	}

	// Public

	@Override
	public void setSurfaceView(final SurfaceView surfaceView) {
		L.l5(mSurfaceView, surfaceView);

		// The view is shown right away on the calling thread, while the swap itself happens later
		// through enque.
		ViewUtils.showView(surfaceView);

		enque(() -> {
			if (mSurfaceView != surfaceView) {
				final SurfaceView oldSurfaceView = mSurfaceView;
				if (surfaceView != oldSurfaceView) {
					beforeSurfaceChanged(oldSurfaceView, surfaceView);
					mSurfaceView = surfaceView;
					// The new view gets listeners, is cleared and handed to the player, then
					// marked ready, which may start a pending playback; null instead starts the
					// wait for a surface.
					afterSurfaceChanged(oldSurfaceView, surfaceView);
				}
			}
		});
	}

	private void afterSurfaceChanged(final SurfaceView oldSurfaceView, final SurfaceView surfaceView) {
		L.l5(oldSurfaceView, surfaceView);

		if (surfaceView != null) {
			surfaceView.getHolder().addCallback(mSurfaceCallback);
			surfaceView.addOnLayoutChangeListener(mLayoutListener);

			clearSurface(surfaceView);
			updateSurface(surfaceView);
			fireSurfaceReady();
		} else {
			fireAwaitSurface();
		}
	}

	// Protected

	@Override
	protected void destroyInner() {
		// Super runs first, then the view is detached from the player and stops sending callbacks.
		super.destroyInner();

		L.l5(mSurfaceView);

		final SurfaceView surfaceView = mSurfaceView;
		mSurfaceView = null;
		if (surfaceView != null) {
			updateSurface(null);
			surfaceView.getHolder().removeCallback(mSurfaceCallback);
			surfaceView.removeOnLayoutChangeListener(mLayoutListener);
		}
	}

	@Override
	protected void afterInitPlayer(final Context context) {
		super.afterInitPlayer(context);

		L.l5(mIsSurfaceReady);

		// When the surface became ready before the player existed, it is handed over now, but only
		// if it is still valid.
		if (mIsSurfaceReady) {
			final SurfaceView surfaceView = mSurfaceView;
			if (surfaceView != null && surfaceView.getHolder().getSurface().isValid()) {
				updateSurface(surfaceView);
			}
		}
	}

	@Override
	protected void afterPrepare() {
		L.l5();

		// Fits the view to the video size known once preparation is done.
		setSurfaceSize(mVideoWidth, mVideoHeight);

		afterPrepareInner(true);
	}

	@Override
	protected final void startInner(final int msec) {
		L.l5(msec, mSurfaceView, mIsSurfaceReady);

		if (msec >= 0) {
			final int currentPosition = getCurrentPositionInner();
			// Seeks only when the target and current position fall in different whole seconds:
			// 12500 and 12900 both give 12, so no seek; 13100 against 12900 does seek. A negative
			// msec skips seeking entirely.
			if ((msec / 1000) != (currentPosition / 1000)) {
				seekToInnerInner(msec);
			}
		}

		// Stored so that a deferred start passes the same position to processPlay.
		mStartAfterSurfaceReadyMsec = msec;

		// Without a ready surface the start is only recorded; fireSurfaceReady performs it later.
		if (mSurfaceView == null || !mIsSurfaceReady) {
			mStartAfterSurfaceReady = true;
		} else {
			startAfterSurfaceReady();
		}
	}

	@Override
	protected void done(final boolean stopDirty) {
		L.l5(stopDirty);

		// Cancels any pending deferred start so a stopped player is not restarted when a surface
		// appears.
		mStartAfterSurfaceReady = false;

        if (!stopDirty) {
            // A dirty stop leaves the surface as it is; a normal stop clears it.
            clearSurface(mSurfaceView);
        }

		super.done(stopDirty);
	}

	/**
	 * Switches the holder's pixel format to transparent and back to opaque. Each switch has its
	 * own try, so a throw from the first still lets the second run, and neither reaches the
	 * caller.
	 */
	private static void clearSurface(final SurfaceView surfaceView) {
		L.l5(surfaceView);

		if (surfaceView != null) {
			final SurfaceHolder surfaceHolder = surfaceView.getHolder();
			try {
				surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
			} catch (Throwable ignore) {
				ignore.printStackTrace();
			}

			try {
				surfaceHolder.setFormat(PixelFormat.OPAQUE);
			} catch (Throwable ignore) {
				ignore.printStackTrace();
			}
		}
	}

	private void startAfterSurfaceReady() {
		L.l5(mIsPaused);

		// The flag is cleared before starting so that a later fireSurfaceReady does not start
		// playback a second time.
		mStartAfterSurfaceReady = false;

		startInnerInner();

		// After a pause the player is resumed; otherwise playback begins at the stored position.
		if (mIsPaused) {
			mIsPaused = false;
			processResume();
		} else {
			processPlay(mStartAfterSurfaceReadyMsec);
		}
	}

	@Override
	protected final void pauseInner() {
		L.l5();

		mIsPaused = true;
		pauseInnerInner();
	}

	@Override
	protected boolean seekToInner(final int msec) {
		L.l5(msec);

		Assert.assertTrue("seek to negative " + msec, msec >= 0);

		// If the assertion does not stop execution, a negative position is clamped, so -200 seeks
		// to 0.
		seekToInnerInner(msec >= 0 ? msec : 0);

		return true;
	}

	// Private

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(final SurfaceHolder holder) {
			L.l5(holder, mSurfaceView);

			final SurfaceView surfaceView = mSurfaceView;
			if (surfaceView != null) {
				/**
				 * Each callback contains performance optimization:
				 * {@link SurfaceView} variable is captured at the time of the message posting
				 * to the adapter's handler.
				 * Then it decides whether to handle it or not,
				 * in case a different {@link SurfaceView} has been set up
				 * at the handling time.
				 */
				enque(() -> {
					// The view captured at posting time is compared with the current one, so
					// events from a view that was replaced meanwhile are ignored.
					if (surfaceView == mSurfaceView) {
						updateVideoSize(mVideoWidth, mVideoHeight);
						updateSurface(surfaceView);
						fireSurfaceReady();
						if (!surfaceView.getHolder().getSurface().isValid()) {
							logSurfaceProblem("MSG_SURFACE_CREATED");
						}
					}
				});
			}
		}

		@Override
		public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
			L.l5(holder, format, width, height, mSurfaceView);

			final SurfaceView surfaceView = mSurfaceView;
			if (surfaceView != null) {
				enque(() -> {
					// Unlike the other callbacks, the video size is refreshed before the identity
					// check, so it runs even if the view changed.
					updateVideoSize(mVideoWidth, mVideoHeight);
					if (surfaceView == mSurfaceView) {
						updateSurface(surfaceView);
						fireSurfaceReady();
						if (!surfaceView.getHolder().getSurface().isValid()) {
							logSurfaceProblem("MSG_SURFACE_CHANGED");
						}
					}
				});
			}
		}

		@Override
		public void surfaceDestroyed(final SurfaceHolder holder) {
			L.l5(holder, mSurfaceView);

			final SurfaceView surfaceView = mSurfaceView;
			if (surfaceView != null) {
				enque(() -> {
                    if (mSurfaceView == surfaceView) {
                        // Losing the surface marks it not ready and starts the wait deadline.
                        fireAwaitSurface();
                    }
                });
			}
		}
	};

	/**
	 * Called on the surface creation/change/detaching from the window
	 * The main job of this is to take care about the player's surface
	 *
	 * @param surfaceView null if the view has been detached from the window
	 */
	protected abstract void updateSurface(final SurfaceView surfaceView);

	/**
	 * Called when the surface is being detached
	 * The main job is to let the player know that we are waiting for the surface
	 */
	protected abstract void setPlayerAwaitSurface();

	// INTERFACE

	protected abstract void startInnerInner();

	/**
	 * Called by pauseInner after mIsPaused is set.
	 */
	protected abstract void pauseInnerInner();

	/**
	 * Every call in this class passes a non-negative position.
	 */
	protected abstract void seekToInnerInner(final int msec);

	/**
	 * Called when surfaceView changes the layout parameters
	 */
	private final View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(final View view, final int left, final int top,
		                           final int right, final int bottom,
		                           final int oldLeft, final int oldTop,
		                           final int oldRight, final int oldBottom) {
			L.l6(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

			// The flag is one-shot: it swallows the single layout change caused by
			// adjustSurfaceRatio, and the next change is handled normally.
			if (mSkipSurfaceLayoutChange) {
				mSkipSurfaceLayoutChange = false;
			} else {
				setSurfaceSize(mVideoWidth, mVideoHeight);
			}
		}
	};

	/**
	 * Needs a view and positive video sizes; the ratio is height over width, so 1920x1080 gives
	 * 0.5625. The parent's size is read now, and the resize is posted to the parent. If the parent
	 * had no size yet, it is measured first and the measured size is used.
	 */
	private void setSurfaceSize(final int videoWidth, final int videoHeight) {
		final SurfaceView surfaceView = mSurfaceView;
		if (surfaceView != null && videoWidth > 0 && videoHeight > 0) {
			final double videoRatio = (double) videoHeight / videoWidth;
			final View parent = (View) surfaceView.getParent();
			if (parent != null) {
				int viewWidth = parent.getWidth();
				int viewHeight = parent.getHeight();

				if (isNeedAdjust(videoRatio, viewWidth, viewHeight, surfaceView)) {
					parent.post(new Runnable() {
						@Override
						public void run() {
                            if (viewWidth > 0 && viewHeight > 0) {
                                adjustSurfaceRatio(viewWidth, viewHeight, videoRatio, mSurfaceView);
                            } else {
                                ViewUtils.measureView(parent, new ViewUtils.ViewMeasuredListener() {
                                    @Override
                                    public void onViewMeasured(final View v, final int measureWidth, final int measureHeight) {
                                        adjustSurfaceRatio(measureWidth, measureHeight, videoRatio, mSurfaceView);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
	}

	/**
	 * Fits the view inside the parent at the video ratio with equal margins on one axis. The
	 * surface view's layout params must be MarginLayoutParams or the cast throws.
	 */
	private void adjustSurfaceRatio(final int viewWidth, final int viewHeight, final double videoRatio, final SurfaceView surfaceView) {
        if (viewWidth <= 0 || viewHeight <= 0 || surfaceView == null) {
            return;
        }
        if (isNeedAdjust(videoRatio, viewWidth, viewHeight, surfaceView)) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
            if (layoutParams != null) {
                final double viewRatio = (double) viewHeight / viewWidth;
				/*
				 * When videoRatio - viewRatio is greater than 0, the video is taller relative to the view
				 * and we have to fit it in the view according to the view's height
				 */
                if (videoRatio - viewRatio > 0) {
                    // Parent 1920x1080 (ratio 0.5625) with video ratio 0.75: width 1080 / 0.75 =
                    // 1440, margins (1920 - 1440) / 2 = 240 left and right.
                    final int newViewWidth = (int) (viewHeight / videoRatio);
                    layoutParams.width = newViewWidth;
                    layoutParams.height = viewHeight;
                    final int margin = (viewWidth - newViewWidth) / 2;
                    layoutParams.setMargins(margin, 0, margin, 0);
                    // Set before setLayoutParams so the listener skips the layout change this
                    // causes.
                    mSkipSurfaceLayoutChange = true;
                    surfaceView.setLayoutParams(layoutParams);
                    L.l6(viewWidth, viewHeight, videoRatio, viewRatio);
                } else {
					/*
					 * in opposite situation we have to fit it in the view in a different way,
					 * according to the view's width
					 */
                    int newViewHeight = (int) (viewWidth * videoRatio);
                    layoutParams.width = viewWidth;
                    layoutParams.height = newViewHeight;
                    final int margin = (viewHeight - newViewHeight) / 2;
                    layoutParams.setMargins(0, margin, 0, margin);
                    mSkipSurfaceLayoutChange = true;
                    surfaceView.setLayoutParams(layoutParams);
                    L.l6(viewWidth, viewHeight, videoRatio, viewRatio);
                }
            }
        }
    }

	/**
	 * Any missing or non-positive input counts as needing adjustment. Otherwise the view passes
	 * only if its size equals the parent minus its margins, margins lie on one axis and are equal,
	 * and the resulting ratio matches the video's.
	 */
	private static boolean isNeedAdjust(final double videoRatio, final int viewWidth, final int viewHeight, final SurfaceView surfaceView) {
		if (viewWidth <= 0 || viewHeight <= 0 || surfaceView == null || videoRatio <= 0) {
			return true;
		}

		final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
		if (layoutParams == null) {
			return true;
		}
		// resultViewHeight and resultViewWidth are the sizes the view
		// should have inside the parent with its current margins
		final int resultViewHeight = viewHeight - layoutParams.topMargin - layoutParams.bottomMargin;
		final int resultViewWidth = viewWidth - layoutParams.leftMargin - layoutParams.rightMargin;
		// currentViewHeight and currentViewWidth are the real sizes of view
		final int currentViewHeight = layoutParams.height;
		// A MATCH_PARENT or WRAP_CONTENT value here is negative, so such a view always fails the
		// size check and gets resized.
		final int currentViewWidth = layoutParams.width;

		final boolean validResultViewWidth = Math.abs(currentViewWidth - resultViewWidth) < PIXEL_THRESHOLD;
		final boolean validResultViewHeight = Math.abs(currentViewHeight - resultViewHeight) < PIXEL_THRESHOLD;
		// gap between real sizes of view and parent
		final boolean validHorizontalGap = Math.abs(viewWidth - currentViewWidth) > PIXEL_THRESHOLD;
		final boolean validVerticalGap = Math.abs(viewHeight - currentViewHeight) > PIXEL_THRESHOLD;

		final double newRatio = (double) resultViewHeight / resultViewWidth;
		final boolean hasVerticalMargins = layoutParams.topMargin > 0 || layoutParams.bottomMargin > 0;
		final boolean invalidVerticalMargins = hasVerticalMargins
				&& Math.abs(layoutParams.topMargin - layoutParams.bottomMargin) > PIXEL_THRESHOLD;
		final boolean hasHorizontalMargins = layoutParams.leftMargin > 0 || layoutParams.rightMargin > 0;
		final boolean invalidHorizontalMargins = hasHorizontalMargins
				&& Math.abs(layoutParams.leftMargin - layoutParams.rightMargin) > PIXEL_THRESHOLD;

		// no adjustment is needed only when the view already matches the video ratio
		// with symmetric margins on at most one axis
		boolean adjustIt = resultViewHeight <= 0 || resultViewWidth <= 0 || (validHorizontalGap && validVerticalGap) || !validResultViewHeight
				|| !validResultViewWidth || invalidHorizontalMargins || invalidVerticalMargins || (hasVerticalMargins && hasHorizontalMargins)
				|| Math.abs(videoRatio - newRatio) > RATIO_THRESHOLD;

		return adjustIt;
	}

	protected void updateVideoSize(final int width, final int height) {
		L.l5(width, height);

		// Stored on the shared fields so later layout changes refit against this size.
		mVideoWidth = width;
		mVideoHeight = height;
		setSurfaceSize(mVideoWidth, mVideoHeight);
	}

	/**
	 * Logs the surface and player state to logcat under the callback id as tag and to L.
	 */
	protected void logSurfaceProblem(final String callbackId) {
		L.l5(callbackId);

		final StringBuilder sb = new StringBuilder();
		sb.append(String.format("isNull=%s ", mSurfaceView == null));
		if (mSurfaceView != null) {
			sb.append(String.format("isValid=%s ", mSurfaceView.getHolder().getSurface().isValid()));
		}
		sb.append(String.format("isStarting=%s ", mIsStarting));
		sb.append(String.format("isPrepared=%s ", mIsPrepared));
		sb.append(String.format("isPlaying=%s ", isPlaying()));
		final String msg = sb.toString();

		Log.d(callbackId, msg);
		L.l1(msg);
	}

	final void fireAwaitSurface() {
		L.l5();

		// Marks the surface lost and tells the player, then arms a deadline. Each call arms its
		// own timer and none is cancelled, so a fired timer checks the state again.
		mIsSurfaceReady = false;
		setPlayerAwaitSurface();

		new Handler(Looper.getMainLooper()).postDelayed(() -> enque(() -> {
            // Forces the ready state only if a view is set and still not ready after the delay;
            // this may also run a pending start.
            if (mSurfaceView != null && !mIsSurfaceReady) {
                Assert.nonFatal(new Error("too long waiting for surface in player"));
                fireSurfaceReady();
            }
        }), AWAIT_SURFACE_DEADLINE_DELAY_MILLIS);
	}

	final void fireSurfaceReady() {
		L.l5();

		// Ready is set first, so the deferred start sees a ready surface.
		mIsSurfaceReady = true;

		if (mStartAfterSurfaceReady) {
			startAfterSurfaceReady();
		}
	}
}
