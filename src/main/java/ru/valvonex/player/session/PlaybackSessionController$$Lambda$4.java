/*
 * Pairs a PlaybackSessionController with an Adv in a Runnable. Each run call passes both to
 * _lambda$onEndAdv$2.
 */
package ru.valvonex.player.session;

final class PlaybackSessionController$$Lambda$4 implements Runnable {
    private final PlaybackSessionController arg$1;

    private PlaybackSessionController$$Lambda$4(PlaybackSessionController playbackSessionController) {
        this.arg$1 = playbackSessionController;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController) {
        return new PlaybackSessionController$$Lambda$4(playbackSessionController);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$onSplashHid$3(this.arg$1);
    }
}
