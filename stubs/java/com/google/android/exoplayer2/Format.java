/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.Format): the fields its callers read. */
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    /**
     * Only four fields here; ExoPlayer's Format also carries MIME types, frame rate and more.
     */
    public final String id;
    public final int bitrate;
    public final int width;
    public final int height;

    public Format(String id, int bitrate, int width, int height) {
        this.id = id;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + bitrate + ", " + width + ", " + height + ")";
    }
}
