package ru.valvonex.player.session;

import android.support.annotation.NonNull;

import ru.valvonex.logging.L;
import ru.valvonex.player.adapter.MediaPlayerProxy;

/**
 * Passes proxy playback events on. Each event is queued and dropped if this instance is no longer
 * mProxyPlaybackListener. The Vigo session is updated first, then mPlaybackListener is told.
 */
class PlaybackSessionController$13 implements MediaPlayerProxy.PlaybackListener {
   final PlaybackSessionController controller;

   PlaybackSessionController$13(PlaybackSessionController controller) {
      this.controller = controller;
   }

   @Override
   public void onPlay(@NonNull final MediaPlayerProxy mediaPlayer, int token, final int startPosition, final int duration) {
      L.l2(startPosition);
      controller.enque(() -> {
         if (this == controller.mProxyPlaybackListener) {
            // Play always clears the paused flag, so errors after this point are handled again.
            controller.setIsPaused(false);
            if (controller.isVigoAvailable(token)) {
               controller.getVigoPlaybackSession(mediaPlayer).play(startPosition);
            } else {
               controller.stopVigoPlaybackSession();
            }

            if (controller.mPlaybackListener != null) {
               controller.mPlaybackListener.onPlay(mediaPlayer, token, startPosition, duration);
            }
         }

      });
   }

   @Override
   public void onPause(@NonNull final MediaPlayerProxy mediaPlayer, int token, final int position) {
      L.l2(position);
      controller.enque(() -> {
         if (this == controller.mProxyPlaybackListener) {
            // The paused flag is set only once remote playback has started. Otherwise a pause
            // leaves mIsPaused as it was, and later errors are still handled instead of being
            // skipped.
            if (controller.isRemotePlaybackStarted()) {
               controller.setIsPaused(true);
            }

            if (controller.isVigoAvailable(token)) {
               controller.getVigoPlaybackSession(mediaPlayer).pause(position);
            } else {
               controller.stopVigoPlaybackSession();
            }

            if (controller.mPlaybackListener != null) {
               controller.mPlaybackListener.onPause(mediaPlayer, token, position);
            }
         }

      });
   }

   @Override
   public void onResume(@NonNull final MediaPlayerProxy mediaPlayer, int token, final int position) {
      L.l2(position);
      controller.enque(() -> {
         if (this == controller.mProxyPlaybackListener) {
            if (controller.isVigoAvailable(token)) {
               controller.getVigoPlaybackSession(mediaPlayer).resume();
            } else {
               controller.stopVigoPlaybackSession();
            }

            if (controller.mPlaybackListener != null) {
               controller.mPlaybackListener.onResume(mediaPlayer, token, position);
            }
         }

      });
   }

   @Override
   public void onStop(@NonNull final MediaPlayerProxy mediaPlayer, int token, final int position, final boolean isComplete) {
      L.l2(position, isComplete);
      controller.enque(() -> {
         if (this == controller.mProxyPlaybackListener) {
            // With Vigo available, the stop position is passed when the session is stopped.
            // Otherwise it is stopped without one.
            if (controller.isVigoAvailable(token)) {
               controller.stopVigoPlaybackSession(position);
            } else {
               controller.stopVigoPlaybackSession();
            }

            if (controller.mPlaybackListener != null) {
               controller.mPlaybackListener.onStop(mediaPlayer, token, position, isComplete);
            }
         }

      });
   }

}
