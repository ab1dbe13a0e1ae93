/*
 * Captures a controller, an AdvBlock and an AdvBlockType. Each run call forwards all three, in
 * that order, to _lambda$onFinishBlock$21.
 */
package ru.valvonex.player.session;

import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.player.adv.AdvBlock;

final class PlaybackSessionController$$Lambda$22 implements Runnable {
    private final PlaybackSessionController arg$1;
    private final AdvBlock arg$2;
    private final AdvBlockType arg$3;

    /**
     * Arguments are stored without checks. Because the three types differ, a wrong order in
     * lambdaFactory$ or run fails to compile.
     */
    private PlaybackSessionController$$Lambda$22(PlaybackSessionController playbackSessionController, AdvBlock advBlock, AdvBlockType advBlockType) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = advBlock;
        this.arg$3 = advBlockType;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, AdvBlock advBlock, AdvBlockType advBlockType) {
        return new PlaybackSessionController$$Lambda$22(playbackSessionController, advBlock, advBlockType);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$onFinishBlock$21(this.arg$1, this.arg$2, this.arg$3);
    }
}
