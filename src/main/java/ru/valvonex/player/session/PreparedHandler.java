/*
 * When the media player finishes preparing, queues a controller task that ends buffering on the
 * Vigo session for that proxy, or stops the Vigo session when isVigoAvailable rejects the token.
 */
package ru.valvonex.player.session;

import android.support.annotation.NonNull;

import ru.valvonex.logging.L;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.vigo.VigoPlaybackSession;

class PreparedHandler implements MediaPlayerProxy.OnPreparedListener {

    final PlaybackSessionController controller;

    PreparedHandler(PlaybackSessionController controller) {
        this.controller = controller;
    }

    @Override
    public void onPrepared(@NonNull MediaPlayerProxy mediaPlayerProxy, int token) {
        L.l2();
        controller.enque(() -> {
            if (this == controller.mOnPreparedListener) {
                if (controller.isVigoAvailable(token)) {
                    // Closes the buffering period opened by startBuffering when preparing began.
                    VigoPlaybackSession vigoPlaybackSession = controller.getVigoPlaybackSession(mediaPlayerProxy);
                    vigoPlaybackSession.endBuffering();
                } else {
                    controller.stopVigoPlaybackSession();
                }
            }
        });
    }
}
