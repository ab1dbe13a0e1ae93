/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.video.MediaCodecVideoRenderer). No
 * codec: enabled with the media's format, it reports enabled, the input format, the video size
 * and, once it has a surface, the first rendered frame to its listener on its Handler. A DRM
 * session manager, if given, is asked for keys while the renderer is enabled.
 */
package com.google.android.exoplayer2.video;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class MediaCodecVideoRenderer implements Renderer {
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private final Handler eventHandler;
    private final VideoRendererEventListener eventListener;
    private final DecoderCounters counters = new DecoderCounters();
    private volatile Surface surface;
    private volatile boolean enabled;

    /**
     * Context, mediaCodecSelector, allowedJoiningTimeMs, playClearSamplesWithoutKeys and
     * maxDroppedFramesToNotify are ignored here, where the ExoPlayer renderer uses them to choose
     * and drive a decoder.
     */
    public MediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs,
                                   DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, boolean playClearSamplesWithoutKeys,
                                   Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        this.drmSessionManager = drmSessionManager;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_VIDEO;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == C.MSG_SET_SURFACE) {
            surface = (Surface) message;
            if (enabled) {
                reportFirstFrame();
            }
        }
    }

    @Override
    public void enable(final Format format) {
        enabled = true;
        if (drmSessionManager != null) {
            drmSessionManager.acquireSession();
        }
        post(() -> {
            eventListener.onVideoEnabled(counters);
            eventListener.onVideoInputFormatChanged(format);
            // Rotation and pixel ratio are fixed at 0 and 1 here, where ExoPlayer passes the
            // format's own values.
            eventListener.onVideoSizeChanged(format.width, format.height, 0, 1f);
        });
        reportFirstFrame();
    }

    @Override
    public void disable() {
        enabled = false;
        if (drmSessionManager != null) {
            drmSessionManager.releaseSession();
        }
        post(() -> eventListener.onVideoDisabled(counters));
    }

    private void reportFirstFrame() {
        final Surface s = surface;
        if (s != null) {
            post(() -> eventListener.onRenderedFirstFrame(s));
        }
    }

    private void post(Runnable event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }
}
