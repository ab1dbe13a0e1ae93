/*
 * Captures a controller, an AdvBlockType and an Adv, and passes them to _lambda$onStartAdv$23 when
 * run is called.
 */
package ru.valvonex.player.session;

import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;

final class PlaybackSessionController$$Lambda$24 implements Runnable {
    private final PlaybackSessionController arg$1;
    private final AdvBlockType arg$2;
    private final Adv arg$3;

    /**
     * Here the type comes before the Adv; the call in run keeps that same order, block type then
     * ad.
     */
    private PlaybackSessionController$$Lambda$24(PlaybackSessionController playbackSessionController, AdvBlockType advBlockType, Adv adv) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = advBlockType;
        this.arg$3 = adv;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, AdvBlockType advBlockType, Adv adv) {
        return new PlaybackSessionController$$Lambda$24(playbackSessionController, advBlockType, adv);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$onStartAdv$23(this.arg$1, this.arg$2, this.arg$3);
    }
}
