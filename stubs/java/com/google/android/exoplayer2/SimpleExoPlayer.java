/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.SimpleExoPlayer): the player of
 * ExoPlayerImpl with its own video and audio renderer; it passes the video renderer's reports to
 * the video listener and the video debug listener.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceView;

import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class SimpleExoPlayer extends ExoPlayerImpl {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final ComponentListener componentListener;

    /**
     * Unlike ExoPlayer's constructor, this one takes no DRM session manager, so both renderers get
     * null for it.
     */
    SimpleExoPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        this(context, new ComponentListener(), new Handler(eventLooper()), trackSelector, loadControl);
    }

    private SimpleExoPlayer(Context context, ComponentListener listener, Handler handler,
                            TrackSelector trackSelector, LoadControl loadControl) {
        // The audio renderer gets a null listener here, so its events reach no one; ExoPlayer
        // hands it the component listener.
        super(new Renderer[]{
                new MediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT, 5000, null, false, handler, listener, 50),
                new MediaCodecAudioRenderer(MediaCodecSelector.DEFAULT, null, true, handler, null,
                        AudioCapabilities.getCapabilities(context))}, trackSelector, loadControl);
        componentListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        componentListener.videoListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        componentListener.debugListener = listener;
    }

    public void setVideoSurface(Surface surface) {
        sendMessages(new ExoPlayerMessage(renderers[0], C.MSG_SET_SURFACE, surface));
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        // Reads the holder's current surface once and adds no SurfaceHolder.Callback, so a later
        // surface change is not followed, as it is in ExoPlayer.
        setVideoSurface(surfaceView == null ? null : surfaceView.getHolder().getSurface());
    }

    public void clearVideoSurface() {
        setVideoSurface(null);
    }

    /**
     * Handles video events only; ExoPlayer's component listener also takes audio, text and
     * metadata events and keeps the video format and counters.
     */
    private static final class ComponentListener implements VideoRendererEventListener {
        volatile VideoListener videoListener;
        volatile VideoRendererEventListener debugListener;

        @Override
        public void onVideoEnabled(DecoderCounters counters) {
            final VideoRendererEventListener d = debugListener;
            if (d != null) d.onVideoEnabled(counters);
        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            final VideoRendererEventListener d = debugListener;
            if (d != null) d.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        @Override
        public void onVideoInputFormatChanged(Format format) {
            final VideoRendererEventListener d = debugListener;
            if (d != null) d.onVideoInputFormatChanged(format);
        }

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {
            final VideoRendererEventListener d = debugListener;
            if (d != null) d.onDroppedFrames(count, elapsedMs);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            final VideoListener v = videoListener;
            if (v != null) v.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            final VideoRendererEventListener d = debugListener;
            if (d != null) d.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }

        @Override
        public void onRenderedFirstFrame(Surface surface) {
            final VideoListener v = videoListener;
            if (v != null) v.onRenderedFirstFrame();
            final VideoRendererEventListener d = debugListener;
            if (d != null) d.onRenderedFirstFrame(surface);
        }

        @Override
        public void onVideoDisabled(DecoderCounters counters) {
            final VideoRendererEventListener d = debugListener;
            if (d != null) d.onVideoDisabled(counters);
        }
    }
}
