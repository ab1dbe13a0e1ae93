package ru.valvonex.player.session;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.valvonex.logging.L;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.error.UrlBindError;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.NetworkUtils;

/**
 * Error listener for content playback. It either retries playback, asks for a reload, or passes
 * the error on. All the work runs inside controller.enque, so controller fields are read there and
 * not on the calling thread.
 */
class PlaybackSessionController$11 implements MediaPlayerProxy.OnErrorListener {
   final PlaybackSessionController controller;

   PlaybackSessionController$11(PlaybackSessionController controller) {
      this.controller = controller;
   }

   @Override
   public boolean onError(@Nullable final MediaPlayerProxy mediaPlayerProxy, final int token, @NonNull final PlayerError playerError) {
      // Handling is only queued here, so the value returned below cannot reflect what the handling
      // decides.
      controller.enque(() -> {
         // A listener that has since been replaced ignores its late errors. Only the instance
         // still stored in mOnErrorListener acts.
         if (this == controller.mOnErrorListener) {
            if (controller.mPlaybackWatcher != null) {
               controller.mPlaybackWatcher.pause();
            }

            // Errors that arrive while suspended or paused are only logged. The stopwatch is left
            // alone and nothing is retried or counted.
            if (controller.mIsSuspended) {
               L.l3("catch error while suspended");
            } else if (controller.mIsPaused) {
               L.l3("catch error while is paused");
            } else {
               controller.mStopWatch.pause();
               L.l3("pause stopwatch", controller.mStopWatch);
               L.l2(playerError);
               final PlaybackSessionController.MediaPlayerErrorListener playerErrorListener = controller.mMediaPlayerErrorListener;
               // An online session with no network passes the error straight on. There is no
               // retry, no statistics report and no attempt count.
               if (!controller.isOffline() && !NetworkUtils.isNetworkConnected(controller.mContext)) {
                  L.l2("pass error and return", playerError);
                  if (playerErrorListener != null) {
                     playerErrorListener.onMediaPlayerError(playerError);
                  }
               } else {
                  PlaybackSessionController.OfflineFileBadFormatErrorListener offlineFileBadFormatErrorListener =
                           controller.mOfflineFileBadFormatListener;
                  // In offline mode a bad-format file error goes only to its own listener and is
                  // never retried.
                  if (controller.isOffline() && PlaybackSessionController.isOfflineFileBadFormatError(playerError)) {
                     L.l2("pass error and return", playerError);
                     if (offlineFileBadFormatErrorListener != null) {
                        offlineFileBadFormatErrorListener.onOfflineFileBadFormatError(playerError);
                     }

                  } else {
                     if (controller.isPlaybackCompleteWithError(playerError)) {
                        L.l2("playback complete?", playerError);
                     }

                     boolean isAdaptive = controller.mVideoUrl != null && MediaFormat.isAdaptive(controller.mVideoUrl.contentFormat);
                     // Statistics are sent only while no attempt has been counted yet. For
                     // adaptive formats the media player error listener is not told here.
                     if (controller.mPlayAttemptCount == 0) {
                        controller.sendErrorForStatistic(controller.mRpcContext, controller.mVideoUrl,
                                 playerError.Type.Text, playerError.Id);
                        if (!isAdaptive && playerErrorListener != null) {
                           playerErrorListener.onMediaPlayerError(playerError);
                        }
                     }

                     // During the adv stage a content error changes nothing: no attempt is counted
                     // and there is no retry or reload.
                     if (controller.getSessionStage().isAdvStage()) {
                        L.l2("is adv stage, do nothing");
                        Assert.assertFalse("catch content playing error while adv stage", true);
                     } else if (playerError.Type instanceof UrlBindError.UrlBindErrorType) {
                        L.l2("url binder error, return", playerError);
                     } else {
                        controller.mPlayAttemptCount++;
                        controller.mLastErrorTime = System.currentTimeMillis();
                        boolean needToPlay = false;
                        boolean needToReloadVideo = false;
                        // Example for a non-adaptive format: errors 1 to 5 replay, and the 6th
                        // asks for a reload. An adaptive format reloads on its first counted
                        // error. The two conditions are exact opposites, so exactly one flag is
                        // set.
                        if (controller.mPlayAttemptCount <= 5 && !isAdaptive) {
                           needToPlay = true;
                        } else if (controller.mPlayAttemptCount > 5 || isAdaptive) {
                           needToReloadVideo = true;
                        }

                        L.l2("process error (error, needToPlay, needToReloadVideo, attempts)", playerError, needToPlay,
                                 needToReloadVideo, controller.mPlayAttemptCount);
                        if (needToPlay) {
                           controller.mToken++;
                           // The 5th replay waits 2000 ms on the main looper and is then queued
                           // again, instead of replaying at once.
                           if (controller.mPlayAttemptCount == 5) {
                              L.l2("schedule play after delay (error, attempt, currentPlayingSec)", playerError,
                                       controller.mPlayAttemptCount, controller.mCurrentPlayingSec);
                              (new Handler(Looper.getMainLooper())).

                                       postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                             controller.enque(() -> {
                                                controller.mStopWatch.pause();
                                                L.l3("pause stopwatch", controller.mStopWatch);
                                                // The session may be destroyed during the delay. The
                                                // stopwatch is paused anyway, but nothing is
                                                // replayed.
                                                if (!controller.isDestroyed()) {
                                                   // The position is saved in ms before replaying. For
                                                   // example, 42 s gives 42000.
                                                   controller.saveContentStoppedPosition(controller.mCurrentPlayingSec * 1000);
                                                   controller.playContentInner(false, controller.mMediaFile,
                                                            controller.mVideoUrl,
                                                            controller.mSubtitlesFile, controller.mCurrentPlayingSec);
                                                }
                                             });
                                          }
                                       }, 2000L);
                           } else {
                              controller.saveContentStoppedPosition(controller.mCurrentPlayingSec * 1000);
                              L.l2("play (error, currentPlayingSec, attempt)", playerError, controller.mCurrentPlayingSec,
                                       controller.mPlayAttemptCount);
                              controller.playContentInner(false, controller.mMediaFile, controller.mVideoUrl,
                                       controller.mSubtitlesFile, controller.mCurrentPlayingSec);
                           }
                        } else if (needToReloadVideo) {
                           // With no video URL the reload report carries a null format.
                           MediaFormat mediaFormat;
                           if (controller.mVideoUrl != null) {
                              mediaFormat = MediaFormat.fromName(controller.mVideoUrl.contentFormat);
                           } else {
                              mediaFormat = null;
                           }

                           L.l2("reload failed (error, currentPlayingSec, attempt, mediaformat)", playerError,
                                    controller.mCurrentPlayingSec, controller.mPlayAttemptCount, mediaFormat);
                           PlaybackSessionController.ReloadErrorListener reloadListener = controller.mReloadErrorListener;
                           if (reloadListener != null) {
                              reloadListener.onVideoReloadFailed(controller.mRpcContext.getAppVersion(),
                                       controller.mAppData.versionInfo,
                                       playerError, mediaFormat);
                           }
                        }

                        L.l2("done error handle (error, currentPlayingSec, attempt)", playerError,
                                 controller.mCurrentPlayingSec, controller.mPlayAttemptCount);
                     }
                  }

               }
            }
         }
      });
      // Always false, whatever the queued handling does later.
      return false;
   }

}
