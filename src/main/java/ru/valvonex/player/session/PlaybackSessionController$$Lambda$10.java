/*
 * Adapts the static _lambda$createOnVideoWaitListener$9 to VideoWaitTimer.OnVideoWaitListener,
 * passing each callback's msec and MediaPlayerProxy on unchanged.
 */
package ru.valvonex.player.session;

import ru.valvonex.player.adapter.MediaPlayerProxy;

final class PlaybackSessionController$$Lambda$10 implements VideoWaitTimer.OnVideoWaitListener {
    /**
     * Holds no fields, so this one shared instance is what every lambdaFactory$ call returns.
     */
    private static final PlaybackSessionController$$Lambda$10 instance = new PlaybackSessionController$$Lambda$10();

    private PlaybackSessionController$$Lambda$10() {
    }

    public static VideoWaitTimer.OnVideoWaitListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onVideoWait(int msec, MediaPlayerProxy mediaPlayerProxy) {
        PlaybackSessionController._lambda$createOnVideoWaitListener$9(msec, mediaPlayerProxy);
    }
}
