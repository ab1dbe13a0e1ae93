/*
 * Captures a controller plus two ints and three booleans, and passes them to _lambda$onTick$19 in
 * constructor order when run is called.
 */
package ru.valvonex.player.session;

final class PlaybackSessionController$$Lambda$20 implements Runnable {
    private final PlaybackSessionController arg$1;
    private final int arg$2;
    private final boolean arg$3;
    private final int arg$4;
    private final boolean arg$5;
    private final boolean arg$6;

    /**
     * Order is the only thing tying each value to its meaning. Swapping i with i2, or any two of
     * z, z2 and z3, still compiles but silently passes the wrong values, so the constructor,
     * lambdaFactory$ and run must stay in the same order.
     */
    private PlaybackSessionController$$Lambda$20(PlaybackSessionController playbackSessionController, int i, boolean z, int i2, boolean z2, boolean z3) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = i;
        this.arg$3 = z;
        this.arg$4 = i2;
        this.arg$5 = z2;
        this.arg$6 = z3;
    }

    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, int i, boolean z, int i2, boolean z2, boolean z3) {
        return new PlaybackSessionController$$Lambda$20(playbackSessionController, i, z, i2, z2, z3);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$onTick$19(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6);
    }
}
