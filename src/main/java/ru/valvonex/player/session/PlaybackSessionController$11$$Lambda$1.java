/*
 * Captures a PlaybackSessionController$11 instance, a MediaPlayerProxy.OnErrorListener and a
 * PlayerError. Each run call passes all three, in that order, to the static
 * PlaybackSessionController$11._lambda$onError$0.
 */
package ru.valvonex.player.session;

import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.error.PlayerError;

final class PlaybackSessionController$11$$Lambda$1 implements Runnable {
    private final PlaybackSessionController$11 arg$1;
    private final MediaPlayerProxy.OnErrorListener arg$2;
    private final PlayerError arg$3;

    /**
     * The PlayerError is fixed at construction, so running the Runnable later still reports the
     * error captured here. Null arguments are stored and forwarded as given.
     */
    private PlaybackSessionController$11$$Lambda$1(PlaybackSessionController$11 errorHandler, MediaPlayerProxy.OnErrorListener onErrorListener, PlayerError playerError) {
        this.arg$1 = errorHandler;
        this.arg$2 = onErrorListener;
        this.arg$3 = playerError;
    }

    /**
     * The three parameter types differ, so the order is checked at compile time.
     */
    public static Runnable lambdaFactory$(PlaybackSessionController$11 errorHandler, MediaPlayerProxy.OnErrorListener onErrorListener, PlayerError playerError) {
        return new PlaybackSessionController$11$$Lambda$1(errorHandler, onErrorListener, playerError);
    }

    @Override
    public void run() {
        PlaybackSessionController$11._lambda$onError$0(this.arg$1, this.arg$2, this.arg$3);
    }
}
