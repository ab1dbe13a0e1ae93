/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.Timeline): a type only; no caller reads one. */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
