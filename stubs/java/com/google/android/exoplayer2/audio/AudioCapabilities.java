/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.audio.AudioCapabilities): the
 * renderer does not play sound, so every device gets the one plain capability (PCM, stereo).
 */
package com.google.android.exoplayer2.audio;

import android.content.Context;

public final class AudioCapabilities {
    private static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES = new AudioCapabilities();

    private AudioCapabilities() {
    }

    public static AudioCapabilities getCapabilities(Context context) {
        return DEFAULT_AUDIO_CAPABILITIES;
    }
}
