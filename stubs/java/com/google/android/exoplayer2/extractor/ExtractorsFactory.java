/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.extractor.ExtractorsFactory): a type only; the media is not parsed. */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
