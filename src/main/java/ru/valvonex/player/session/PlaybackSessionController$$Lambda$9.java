/*
 * Wraps a PlaybackSessionController in a Runnable: lambdaFactory$ stores the controller, and every
 * run call passes that same controller to _lambda$resume$7.
 */
package ru.valvonex.player.session;

final class PlaybackSessionController$$Lambda$9 implements Runnable {
    private final PlaybackSessionController arg$1;
    /**
     * Final and set once, so every run of one instance passes the same flag.
     */
    private final boolean arg$2;

    private PlaybackSessionController$$Lambda$9(PlaybackSessionController playbackSessionController, boolean z) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = z;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, boolean z) {
        return new PlaybackSessionController$$Lambda$9(playbackSessionController, z);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$setSuspended$8(this.arg$1, this.arg$2);
    }
}
