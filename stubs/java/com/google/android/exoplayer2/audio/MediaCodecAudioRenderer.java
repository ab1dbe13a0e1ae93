/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.audio.MediaCodecAudioRenderer). No
 * codec, no sound: enabled with the media's format it reports enabled and the input format to its
 * listener on its Handler. A DRM session manager, if given, is asked for keys while enabled.
 */
package com.google.android.exoplayer2.audio;

import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class MediaCodecAudioRenderer implements Renderer {
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private final Handler eventHandler;
    private final AudioRendererEventListener eventListener;
    private final DecoderCounters counters = new DecoderCounters();

    public MediaCodecAudioRenderer(MediaCodecSelector mediaCodecSelector, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                   boolean playClearSamplesWithoutKeys, Handler eventHandler,
                                   AudioRendererEventListener eventListener, AudioCapabilities audioCapabilities) {
        this.drmSessionManager = drmSessionManager;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_AUDIO;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        // no audio output to set up
    }

    @Override
    public void enable(final Format format) {
        if (drmSessionManager != null) {
            drmSessionManager.acquireSession();
        }
        post(() -> {
            eventListener.onAudioEnabled(counters);
            eventListener.onAudioInputFormatChanged(format);
        });
    }

    @Override
    public void disable() {
        if (drmSessionManager != null) {
            drmSessionManager.releaseSession();
        }
        post(() -> eventListener.onAudioDisabled(counters));
    }

    private void post(Runnable event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }
}
