/*
 * Captures a controller, a MediaFile, a VideoUrl, a SubtitlesFile and an int, and hands all five,
 * in that order, to _lambda$start$13 when run is called. lambdaFactory$ creates a new instance for
 * each call.
 */
package ru.valvonex.player.session;

import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.files.VideoUrl;

final class PlaybackSessionController$$Lambda$14 implements Runnable {
    private final PlaybackSessionController arg$1;
    private final MediaFile arg$2;
    private final VideoUrl arg$3;
    private final SubtitlesFile arg$4;
    private final int arg$5;

    /**
     * No argument is checked, so a null given here is stored and passed to _lambda$start$13 as is.
     */
    private PlaybackSessionController$$Lambda$14(PlaybackSessionController playbackSessionController, MediaFile mediaFile, VideoUrl videoUrl, SubtitlesFile subtitlesFile, int i) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = mediaFile;
        this.arg$3 = videoUrl;
        this.arg$4 = subtitlesFile;
        this.arg$5 = i;
    }

    /**
     * Parameter order must match the constructor and the call in run; the types all differ, so a
     * mismatch fails to compile rather than swapping values.
     */
    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, MediaFile mediaFile, VideoUrl videoUrl, SubtitlesFile subtitlesFile, int i) {
        return new PlaybackSessionController$$Lambda$14(playbackSessionController, mediaFile, videoUrl, subtitlesFile, i);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$start$13(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
