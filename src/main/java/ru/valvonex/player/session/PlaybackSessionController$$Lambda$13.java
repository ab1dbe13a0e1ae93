/*
 * Binds a PlaybackSessionController and an int into a Runnable. Each run call hands both to
 * _lambda$start$12.
 */
package ru.valvonex.player.session;

final class PlaybackSessionController$$Lambda$13 implements Runnable {
    private final PlaybackSessionController arg$1;
    /**
     * Final and set once by the constructor, so every run of one instance passes the same int.
     */
    private final int arg$2;

    private PlaybackSessionController$$Lambda$13(PlaybackSessionController playbackSessionController, int i) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = i;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, int i) {
        return new PlaybackSessionController$$Lambda$13(playbackSessionController, i);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$start$12(this.arg$1, this.arg$2);
    }
}
