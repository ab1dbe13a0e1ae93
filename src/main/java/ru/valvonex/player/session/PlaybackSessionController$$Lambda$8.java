/*
 * Wraps a PlaybackSessionController in a Runnable: lambdaFactory$ stores the controller, and every
 * run call passes that same controller to _lambda$playOrPause$6.
 */
package ru.valvonex.player.session;

final class PlaybackSessionController$$Lambda$8 implements Runnable {
    private final PlaybackSessionController arg$1;

    /**
     * Private, so lambdaFactory$ is the only way to build one.
     */
    private PlaybackSessionController$$Lambda$8(PlaybackSessionController playbackSessionController) {
        this.arg$1 = playbackSessionController;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController) {
        return new PlaybackSessionController$$Lambda$8(playbackSessionController);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$resume$7(this.arg$1);
    }
}
