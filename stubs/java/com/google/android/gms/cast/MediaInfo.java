// Stand-in for Google Play services (Cast): a media item to load on a Cast device. The sender's
// item has no known length; the one a device reports back has the length the device found.
package com.google.android.gms.cast;

public final class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final long UNKNOWN_DURATION = -1L;

    private final String mContentId;
    private final long mStreamDuration;

    MediaInfo(String contentId, long streamDuration) {
        mContentId = contentId;
        mStreamDuration = streamDuration;
    }

    public String getContentId() {
        return mContentId;
    }

    public long getStreamDuration() {
        return mStreamDuration;
    }

    public static final class Builder {
        private final String mContentId;

        public Builder(String contentId) {
            mContentId = contentId;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(mContentId, UNKNOWN_DURATION);
        }
    }
}
