package ru.valvonex.player.session;

import android.support.annotation.NonNull;

import ru.valvonex.logging.L;
import ru.valvonex.player.adapter.MediaPlayerProxy;

/**
 * Buffering events are queued. They are ignored once this instance is no longer
 * controller.mBufferingListener.
 */
class PlaybackSessionController$12 implements MediaPlayerProxy.BufferingListener {
   final PlaybackSessionController controller;

   PlaybackSessionController$12(PlaybackSessionController controller) {
      this.controller = controller;
   }

   @Override
   public void onBufferingStart(@NonNull final MediaPlayerProxy mediaPlayer, int token) {
      L.l2();
      controller.enque(() -> {
         if (this == controller.mBufferingListener) {
            // When Vigo is not available for this token, the Vigo session is stopped instead of
            // recording the buffering.
            if (controller.isVigoAvailable(token)) {
               controller.getVigoPlaybackSession(mediaPlayer).startBuffering();
            } else {
               controller.stopVigoPlaybackSession();
            }
         }

      });
   }

   @Override
   public void onBufferingEnd(@NonNull final MediaPlayerProxy mediaPlayer, int token) {
      L.l2();
      controller.enque(() -> {
         if (this == controller.mBufferingListener) {
            // The buffering end reaches the watcher only while content, not something else, is
            // playing.
            if (controller.mPlaybackWatcher != null && controller.isPlayingContent()) {
               controller.mPlaybackWatcher.fireBufferingEnd();
            }

            if (controller.isVigoAvailable(token)) {
               controller.getVigoPlaybackSession(mediaPlayer).endBuffering();
            } else {
               controller.stopVigoPlaybackSession();
            }
         }

      });
   }

}
