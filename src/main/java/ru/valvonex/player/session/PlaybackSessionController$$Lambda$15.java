/*
 * Captures a controller, a MediaFile, a VideoUrl and a SubtitlesFile, and passes all four, in that
 * order, to _lambda$startFromStoppedPosition$14 on each run call. It is the same shape as the
 * start wrapper, but without the int.
 */
package ru.valvonex.player.session;

import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.files.VideoUrl;

final class PlaybackSessionController$$Lambda$15 implements Runnable {
    private final PlaybackSessionController arg$1;
    private final MediaFile arg$2;
    private final VideoUrl arg$3;
    private final SubtitlesFile arg$4;

    /**
     * Nulls are not rejected; each argument reaches the static helper exactly as stored here.
     */
    private PlaybackSessionController$$Lambda$15(PlaybackSessionController playbackSessionController, MediaFile mediaFile, VideoUrl videoUrl, SubtitlesFile subtitlesFile) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = mediaFile;
        this.arg$3 = videoUrl;
        this.arg$4 = subtitlesFile;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, MediaFile mediaFile, VideoUrl videoUrl, SubtitlesFile subtitlesFile) {
        return new PlaybackSessionController$$Lambda$15(playbackSessionController, mediaFile, videoUrl, subtitlesFile);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$startFromStoppedPosition$14(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
