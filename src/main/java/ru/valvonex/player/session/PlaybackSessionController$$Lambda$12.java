/*
 * Wraps a PlaybackSessionController in a Runnable whose run passes the stored controller to
 * _lambda$startFromStoppedPosition$11. Each lambdaFactory$ call creates a new instance.
 */
package ru.valvonex.player.session;

final class PlaybackSessionController$$Lambda$12 implements Runnable {
    private final PlaybackSessionController arg$1;

    private PlaybackSessionController$$Lambda$12(PlaybackSessionController playbackSessionController) {
        this.arg$1 = playbackSessionController;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController) {
        return new PlaybackSessionController$$Lambda$12(playbackSessionController);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$startFromStoppedPosition$11(this.arg$1);
    }
}
