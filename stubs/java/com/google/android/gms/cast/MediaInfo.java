// Stand-in for Google Play services (Cast): a media item to load on a Cast device.
package com.google.android.gms.cast;

public final class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final long UNKNOWN_DURATION = -1L;

    private final String mContentId;
    private String mContentType;
    private int mStreamType;
    private MediaMetadata mMetadata;

    private MediaInfo(String contentId) {
        mContentId = contentId;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getContentType() {
        return mContentType;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public MediaMetadata getMetadata() {
        return mMetadata;
    }

    /** The stand-in device cannot learn a stream's length, so it stays unknown. */
    public long getStreamDuration() {
        return UNKNOWN_DURATION;
    }

    public static final class Builder {
        private final MediaInfo mInfo;

        public Builder(String contentId) {
            mInfo = new MediaInfo(contentId);
        }

        public Builder setContentType(String contentType) {
            mInfo.mContentType = contentType;
            return this;
        }

        public Builder setStreamType(int streamType) {
            mInfo.mStreamType = streamType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mInfo.mMetadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return mInfo;
        }
    }
}
