package ru.valvonex.player.adapter;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Every ExoPlayer callback that ExoPlayerAdapter listens to: player, media sources, DRM sessions,
 * renderers and bandwidth.
 */
public interface ExoPlayerListener extends ExoPlayer.EventListener, AdaptiveMediaSourceEventListener,
        ExtractorMediaSource.EventListener, DefaultDrmSessionManager.EventListener,
        VideoRendererEventListener, AudioRendererEventListener, BandwidthMeter.EventListener {
}
