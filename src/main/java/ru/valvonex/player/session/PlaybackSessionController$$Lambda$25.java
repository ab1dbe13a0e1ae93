package ru.valvonex.player.session;

/**
 * Runnable that holds one controller and, when run, calls the saveOfflineContentWatched lambda
 * body with it.
 */
final class PlaybackSessionController$$Lambda$25 implements Runnable {
    private final PlaybackSessionController arg$1;

    private PlaybackSessionController$$Lambda$25(PlaybackSessionController playbackSessionController) {
        this.arg$1 = playbackSessionController;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController) {
        return new PlaybackSessionController$$Lambda$25(playbackSessionController);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$saveOfflineContentWatched$24(this.arg$1);
    }
}
