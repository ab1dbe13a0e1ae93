/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.Renderer). No media is decoded: the
 * player enables a renderer with the format of the media it opened, and the renderer reports it to
 * its listener; disable ends that.
 */
package com.google.android.exoplayer2;

public interface Renderer extends ExoPlayer.ExoPlayerComponent {
    int getTrackType();

    void enable(Format format);

    void disable();
}
