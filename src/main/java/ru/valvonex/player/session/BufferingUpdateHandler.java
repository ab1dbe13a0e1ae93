/*
 * Forwards buffering progress from the media player proxy to the current Vigo playback session,
 * inside a task queued on the controller rather than on the callback's own thread.
 */
package ru.valvonex.player.session;

import ru.valvonex.logging.L;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.vigo.VigoPlaybackSession;

class BufferingUpdateHandler implements MediaPlayerProxy.OnBufferingUpdateListener {

    final PlaybackSessionController controller;

    BufferingUpdateHandler(PlaybackSessionController controller) {
        this.controller = controller;
    }

    @Override
    public void onBufferingUpdate(int token, int percent, PlaybackSessionController.SessionStage sessionStage, boolean isPlaying) {
        L.l8(percent, sessionStage, isPlaying);
        controller.enque(() -> {
            // The identity check drops tasks from a handler the controller has since replaced, so
            // a stale listener never updates the current session.
            if (this == controller.mOnBufferingUpdateListener) {
                if (controller.isVigoAvailable(token)) {
                    VigoPlaybackSession vigoPlaybackSession = controller.mVigoPlaybackSession;
                    if (vigoPlaybackSession != null) {
                        vigoPlaybackSession.setBufferPercentage(percent);
                    }
                }
            }
        });
    }
}
