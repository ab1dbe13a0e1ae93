/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.ParsingLoadable): the Parser type only; manifests are not parsed. */
package com.google.android.exoplayer2.upstream;

public final class ParsingLoadable<T> {
    private ParsingLoadable() {
    }

    public interface Parser<T> {
    }
}
