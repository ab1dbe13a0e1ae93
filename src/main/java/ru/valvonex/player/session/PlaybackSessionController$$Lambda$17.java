/*
 * Wraps a PlaybackSessionController in a Runnable: lambdaFactory$ stores the controller, and every
 * run call passes that same controller to _lambda$stop$16.
 */
package ru.valvonex.player.session;

final class PlaybackSessionController$$Lambda$17 implements Runnable {
    private final PlaybackSessionController arg$1;

    /**
     * Private, so lambdaFactory$ is the only way to build one.
     */
    private PlaybackSessionController$$Lambda$17(PlaybackSessionController playbackSessionController) {
        this.arg$1 = playbackSessionController;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController) {
        return new PlaybackSessionController$$Lambda$17(playbackSessionController);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$stop$16(this.arg$1);
    }
}
