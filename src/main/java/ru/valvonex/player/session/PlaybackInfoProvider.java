/*
 * Adds playback state, a remote flag and a playing check to a media position source, plus a
 * listener notified of state changes.
 */
package ru.valvonex.player.session;

import ru.valvonex.player.adapter.MediaPositionProvider;

public interface PlaybackInfoProvider extends MediaPositionProvider {
    enum PlaybackState {
        IDLE,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        COMPLETED,
        ERROR
    }

    interface OnPlaybackStateChangedListener {
        /**
         * Receives the new state together with the remote flag.
         */
        void onPlaybackStateChanged(PlaybackState state, boolean isRemote);
    }

    PlaybackState getPlaybackState();

    boolean isRemote();

    boolean isPlaying();
}
