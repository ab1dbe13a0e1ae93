/*
 * Pairs a PlaybackSessionController with a SubtitlesFile in a Runnable. Each run call passes both
 * to _lambda$setSubtitlesFile$17.
 */
package ru.valvonex.player.session;

import ru.valvonex.models.files.SubtitlesFile;

final class PlaybackSessionController$$Lambda$18 implements Runnable {
    private final PlaybackSessionController arg$1;
    /**
     * Fixed at construction; a null given to lambdaFactory$ is stored and forwarded unchanged.
     */
    private final SubtitlesFile arg$2;

    private PlaybackSessionController$$Lambda$18(PlaybackSessionController playbackSessionController, SubtitlesFile subtitlesFile) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = subtitlesFile;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, SubtitlesFile subtitlesFile) {
        return new PlaybackSessionController$$Lambda$18(playbackSessionController, subtitlesFile);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$setSubtitlesFile$17(this.arg$1, this.arg$2);
    }
}
