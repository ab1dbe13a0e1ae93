/*
 * Captures a controller, a Runnable and a StackTraceElement. Each run call hands all three to
 * _lambda$enque$1.
 */
package ru.valvonex.player.session;

final class PlaybackSessionController$$Lambda$2 implements Runnable {
    private final PlaybackSessionController arg$1;
    private final Runnable arg$2;
    /**
     * Only stored and forwarded; this class never reads or runs anything from it, nor from arg$2.
     */
    private final StackTraceElement arg$3;

    private PlaybackSessionController$$Lambda$2(PlaybackSessionController playbackSessionController, Runnable runnable, StackTraceElement stackTraceElement) {
        this.arg$1 = playbackSessionController;
        this.arg$2 = runnable;
        this.arg$3 = stackTraceElement;
    }

    /**
     * Each call builds a new instance, so two calls with equal arguments still give distinct
     * Runnables.
     */
    public static Runnable lambdaFactory$(PlaybackSessionController playbackSessionController, Runnable runnable, StackTraceElement stackTraceElement) {
        return new PlaybackSessionController$$Lambda$2(playbackSessionController, runnable, stackTraceElement);
    }

    @Override
    public void run() {
        PlaybackSessionController._lambda$enque$1(this.arg$1, this.arg$2, this.arg$3);
    }
}
