/*
 * When the player starts preparing, queues a controller task that replaces the Vigo playback
 * session with a new one for the proxy and starts buffering on it, or stops the Vigo session when
 * isVigoAvailable rejects the token.
 */
package ru.valvonex.player.session;

import android.support.annotation.NonNull;

import ru.valvonex.logging.L;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.vigo.VigoPlaybackSession;

class StartPreparingHandler implements MediaPlayerProxy.OnStartPreparingListener {

    final PlaybackSessionController controller;

    StartPreparingHandler(PlaybackSessionController controller) {
        this.controller = controller;
    }

    @Override
    public void onStartPreparing(@NonNull MediaPlayerProxy mediaPlayerProxy, int token) {
        L.l2();

        controller.enque(() -> {
            if (this == controller.mOnStartPreparingListener) {
                if (controller.isVigoAvailable(token)) {
                    VigoPlaybackSession oldVigoPlaybackSesssion = controller.mVigoPlaybackSession;
                    // The new session is stored before the old one is stopped, so the field never
                    // refers to the stopped session; the old one is null when none existed.
                    controller.mVigoPlaybackSession = controller.newVigoPlaybackSession(mediaPlayerProxy);

                    VigoPlaybackSession vigoPlaybackSession = controller.mVigoPlaybackSession;
                    if (oldVigoPlaybackSesssion != null) {
                        oldVigoPlaybackSesssion.stop();
                    }

                    // The prepared callback ends this buffering period.
                    vigoPlaybackSession.startBuffering();
                } else {
                    controller.stopVigoPlaybackSession();
                }
            }
        });
    }
}
