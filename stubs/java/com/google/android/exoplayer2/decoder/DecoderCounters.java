/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.decoder.DecoderCounters): a type only, nothing is decoded. */
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
