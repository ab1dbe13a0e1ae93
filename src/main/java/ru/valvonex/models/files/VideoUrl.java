/*
 * Describes a playable source, either a remote url or a local path with an offset, plus its format
 * name and language. The two factories set offset to -1 for remote sources or to the given value
 * for paths, and isLocal reads that back. checkIsUrlExpired probes remote sources on a new thread
 * and records the outcome in the volatile isValid and isExpired flags, so later checks answer
 * without network access.
 */
package ru.valvonex.models.files;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Pair;

import java.io.Serializable;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.NetworkUtils;

public final class VideoUrl extends BaseValue implements Serializable {
    /**
     * Marks a remote source; isLocal is true for any offset above it, so a path with offset 0
     * counts as local.
     */
    private static final int INVALID_OFFSET = -1;

    private volatile boolean isValid;

    @Value
    public volatile boolean isExpired;
    @Value
    public String url;
    @Value
    public String contentFormat;
    @Value
    public String contentLanguage;
    /**
     * Offset in file if need play local file (in asset patch etc)
     */
    @Value
    public int offset;

    @Value
    public byte[] ivBytes;

    /**
     * Null or empty urls are rejected with IllegalArgumentException.
     */
    public static VideoUrl newUrl(String url, String contentFormat, String contentLanguage) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Url must not be null!");
        }
        final VideoUrl videoUrl = new VideoUrl();
        videoUrl.url = url;
        videoUrl.contentFormat = contentFormat;
        videoUrl.offset = INVALID_OFFSET;
        videoUrl.contentLanguage = contentLanguage;
        return videoUrl;
    }

    /**
     * The offset is kept as given, so a negative one makes isLocal return false even for a path.
     */
    public static VideoUrl newPath(String path, String contentFormat, int offset, String contentLanguage) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("Url must not be null!");
        }
        final VideoUrl videoUrl = new VideoUrl();
        videoUrl.url = path;
        videoUrl.contentFormat = contentFormat;
        videoUrl.offset = offset;
        videoUrl.contentLanguage = contentLanguage;
        return videoUrl;
    }

    public boolean isLocal() {
        return offset > INVALID_OFFSET;
    }

    public interface VideoUrlExpiredCheckListener {
        @WorkerThread
        void onVideoUrlValid(String redirectedUrl);

        @WorkerThread
        void onVideoUrlExpired();

        @WorkerThread
        void onHttpErrorCode(int httpErrorCode);
    }

    /**
     * Check if videoUrl is suitable for playback and exists
     */
    public void checkIsUrlExpired(final int timeout, final VideoUrlExpiredCheckListener checkListener) {
        // Cached valid and local sources answer at once on the calling thread, with the stored url
        // instead of a redirect target.
        if (isValid || isLocal()) {
            checkListener.onVideoUrlValid(url);
        } else {
            // A previous 410 answer sticks; the listener hears it on the calling thread.
            if (isExpired){
                checkListener.onVideoUrlExpired();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String remoteUrl = url.replace("widevine://", "http://");
                        final Pair<Integer, String> pair = NetworkUtils.resolveUrl(remoteUrl, true, timeout);
                        // first is the status code; second is what the listener gets as the
                        // redirected url.
                        final int responseCode = pair.first;
                        // 410 marks the source expired and 200 marks it valid; any other code
                        // changes no state, so the next call probes again.
                        if (responseCode == 410) {
                            isExpired = true;
                            checkListener.onVideoUrlExpired();
                        } else if (responseCode == 200) {
                            isValid = true;
                            final String redirectedUrl = pair.second;
                            checkListener.onVideoUrlValid(redirectedUrl);
                        } else {
                            checkListener.onHttpErrorCode(responseCode);
                        }
                    }
                }, "VideoUrl_checkUrlExpired").start();
            }
        }
    }

    @Override
    public String toString() {
        return (isLocal() ? "Path: " : "Url: ") + url
                + (contentFormat != null ? " of type " + contentFormat : " of unknown type")
                + " language: " + (contentLanguage != null ? contentLanguage : "default");
    }

    @Override
    public boolean equals(Object o) {
        // Matches url, resolved format instance and language; offset, flags and ivBytes are
        // ignored.
        boolean equals = o instanceof VideoUrl;
        if (equals) {
            final VideoUrl file = (VideoUrl) o;

            equals = TextUtils.equals(url, file.url)
                    && (ContentFormat.fromName(contentFormat) == ContentFormat.fromName(file.contentFormat))
                    && TextUtils.equals(contentLanguage, file.contentLanguage);
        }
        return equals;
    }
}
