/*
 * Binds a PlaybackSessionController and a boolean into a Runnable. Each run call passes both to
 * _lambda$setSuspended$8.
 */
package ru.valvonex.player.session;

import ru.valvonex.player.adapter.MediaPlayerProxy;

/**
 * Captures a PlaybackSessionController$10 instance and a MediaPlayerProxy.OnCompletionListener.
 * Each run call hands both to the static PlaybackSessionController$10._lambda$onCompletion$0.
 */
final class PlaybackSessionController$10$$Lambda$1 implements Runnable {
    private final PlaybackSessionController$10 arg$1;
    private final MediaPlayerProxy.OnCompletionListener arg$2;

    /**
     * Both references are stored without checks, and run forwards them unchanged. The listener is
     * only passed on here, never called directly.
     */
    private PlaybackSessionController$10$$Lambda$1(PlaybackSessionController$10 completionHandler, MediaPlayerProxy.OnCompletionListener onCompletionListener) {
        this.arg$1 = completionHandler;
        this.arg$2 = onCompletionListener;
    }

    /**
     * Each call creates a new instance, so every captured listener gets its own Runnable.
     */
    public static Runnable lambdaFactory$(PlaybackSessionController$10 completionHandler, MediaPlayerProxy.OnCompletionListener onCompletionListener) {
        return new PlaybackSessionController$10$$Lambda$1(completionHandler, onCompletionListener);
    }

    @Override
    public void run() {
        PlaybackSessionController$10._lambda$onCompletion$0(this.arg$1, this.arg$2);
    }
}
