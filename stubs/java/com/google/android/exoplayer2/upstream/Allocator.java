/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.Allocator). */
package com.google.android.exoplayer2.upstream;

public interface Allocator {
    int getTotalBytesAllocated();
}
