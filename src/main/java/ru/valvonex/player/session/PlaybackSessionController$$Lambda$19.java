/*
 * Pairs a PlaybackSessionController with a PlaybackInfoProvider.PlaybackState. Each run call
 * forwards both to _lambda$onPlaybackStateChanged$18.
 */
package ru.valvonex.player.session;

final class PlaybackSessionController$$Lambda$19 implements Runnable {
    private final PlaybackSessionController arg$1;
    /**
     * Captures the state passed to lambdaFactory$, so run uses that value even if it is invoked
     * later.
     */
    private final PlaybackInfoProvider.PlaybackState arg$2;

    private PlaybackSessionController$$Lambda$19(PlaybackSessionController playbackSessionController, PlaybackInfoProvider.PlaybackState playbackState) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = playbackState;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, PlaybackInfoProvider.PlaybackState playbackState) {
        return new PlaybackSessionController$$Lambda$19(playbackSessionController, playbackState);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$onPlaybackStateChanged$18(this.arg$1, this.arg$2);
    }
}
