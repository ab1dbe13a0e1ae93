/*
 * Wraps a PlaybackSessionController in a Runnable whose run passes the stored controller to
 * _lambda$saveOfflineContentWatched$24. lambdaFactory$ creates a new instance for each call.
 */
package ru.valvonex.player.session;

import ru.valvonex.models.adv.Adv;

final class PlaybackSessionController$$Lambda$3 implements Runnable {
    private final PlaybackSessionController arg$1;
    /**
     * The Adv captured when lambdaFactory$ is called; later runs of this instance pass that same
     * reference.
     */
    private final Adv arg$2;

    private PlaybackSessionController$$Lambda$3(PlaybackSessionController playbackSessionController, Adv adv) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = adv;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, Adv adv) {
        return new PlaybackSessionController$$Lambda$3(playbackSessionController, adv);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$onEndAdv$2(this.arg$1, this.arg$2);
    }
}
