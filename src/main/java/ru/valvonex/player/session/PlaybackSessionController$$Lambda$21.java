/*
 * Captures a controller, three Strings, an AdvProblemContext.AdvErrorType, two ints and an Adv,
 * and passes all eight, in constructor order, to _lambda$onAdvError$20 when run is called.
 */
package ru.valvonex.player.session;

import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvProblemContext;

final class PlaybackSessionController$$Lambda$21 implements Runnable {
    private final PlaybackSessionController arg$1;
    private final String arg$2;
    private final AdvProblemContext.AdvErrorType arg$3;
    private final String arg$4;
    private final int arg$5;
    private final int arg$6;
    private final String arg$7;
    private final Adv arg$8;

    /**
     * Strings sit at positions two, four and seven, and the ints are adjacent at positions five
     * and six. Reordering any same-typed pair here, in lambdaFactory$ or in run still compiles,
     * but it sends the wrong values to the helper, so all three sites must change together.
     */
    private PlaybackSessionController$$Lambda$21(PlaybackSessionController playbackSessionController, String str, AdvProblemContext.AdvErrorType advErrorType, String str2, int i, int i2, String str3, Adv adv) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = str;
        this.arg$3 = advErrorType;
        this.arg$4 = str2;
        this.arg$5 = i;
        this.arg$6 = i2;
        this.arg$7 = str3;
        this.arg$8 = adv;
    }

    /**
     * No argument is checked; null Strings or a null Adv are stored and forwarded unchanged.
     */
    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, String str, AdvProblemContext.AdvErrorType advErrorType, String str2, int i, int i2, String str3, Adv adv) {
        return new PlaybackSessionController$$Lambda$21(playbackSessionController, str, advErrorType, str2, i, i2, str3, adv);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$onAdvError$20(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8);
    }
}
