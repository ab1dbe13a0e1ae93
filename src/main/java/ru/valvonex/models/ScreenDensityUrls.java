/*
 * Stores image URLs for six screen density buckets, each holding per-orientation URLs, and picks
 * the closest available URL for a device. ScreenDensity maps a device dpi to a bucket, and its
 * ordinal indexes Urls for reading, writing and lookup, so enum order and array slots must match.
 * read fills each slot from the JSON key named by the bucket token, write emits only non-null
 * slots, and getUrl falls back to neighbouring buckets when the requested one has no URL for the
 * orientation.
 */
package ru.valvonex.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

/**
 * Image URLs grouped by screen density and orientation.
 */
public final class ScreenDensityUrls extends BaseValue implements CustomJsonable, Serializable {

    private static final String TOKEN_LDPI = "ldpi";
    private static final String TOKEN_MDPI = "mdpi";
    private static final String TOKEN_HDPI = "hdpi";
    private static final String TOKEN_XHDPI = "xhdpi";

    private static final String TOKEN_XXHDPI = "xxhdpi";
    private static final String TOKEN_XXXHDPI = "xxxhdpi";

    public enum ScreenDensity {
        LOW(TOKEN_LDPI, 120, 0),
        MEDIUM(TOKEN_MDPI, 160, 121),
        HIGH(TOKEN_HDPI, 240, 213),
        XHIGH(TOKEN_XHDPI, 320, 280),
        XXHIGH(TOKEN_XXHDPI, 480, 400),
        XXXHIGH(TOKEN_XXXHDPI, 640, 560);

        public final String Token;
        public final int BaseDpi;
        /**
         * Lowest dpi that maps to this bucket; a bucket covers dpi from its MinDpi up to one below
         * the next bucket's MinDpi.
         */
        public final int MinDpi;

        ScreenDensity(final String token, final int baseDpi, final int dpiLimit) {
            Token = token;
            BaseDpi = baseDpi;
            MinDpi = dpiLimit;
        }

        /**
         * WARNING: works correctly only while the densities are declared
         * in order from the lowest to the highest.
         */
        public static ScreenDensity fromDpi(final int dpi) {
            // Scans from the highest bucket down and returns the first bucket whose MinDpi is not
            // above dpi. Example: 300 passes over 560 and 400 and stops at XHIGH with 280; 213
            // gives HIGH. A negative dpi matches no bucket, so the result is null.
            final ScreenDensity[] densities = values();
            for (int i = densities.length - 1; i >= 0; --i) {
                ScreenDensity density = densities[i];
                if (density.MinDpi <= dpi) {
                    return density;
                }
            }
            return null;
        }

        /**
         * Null metrics yield null rather than a default bucket.
         */
        public static ScreenDensity fromDisplayMetrics(final DisplayMetrics metrics) {
            final ScreenDensity density;
            if (metrics != null) {
                density = fromDpi(metrics.densityDpi);
            } else {
                density = null;
            }
            return density;
        }

        public static ScreenDensity fromContext(final Context context) {
            final ScreenDensity density;
            if (context != null) {
                final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                density = fromDisplayMetrics(metrics);
            } else {
                density = null;
            }
            return density;
        }
    }

    public final ScreenOrientationUrls[] Urls;

    public ScreenDensityUrls() {
        // One slot per density, indexed by ordinal; slots stay null until read fills them.
        Urls = new ScreenOrientationUrls[ScreenDensity.values().length];
    }

    @Override
    public void read(JsonableReader jr) throws IOException {
        final ScreenDensity[] values = ScreenDensity.values();
        for (ScreenDensity value : values) {
            Urls[value.ordinal()] = jr.readObject(value.Token, ScreenOrientationUrls.class);
        }
    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {
        for (ScreenDensity value : ScreenDensity.values()) {
            final ScreenOrientationUrls data = Urls[value.ordinal()];
            // Null slots are skipped, so a bucket that was never filled does not appear in the
            // output.
            if (data != null) {
                if (!ArrayUtils.isEmpty(data.Urls)) {
                    jw.writeObject(value.Token, data);
                }
            }
        }
    }

    /**
     * Returns the URL for the given density and orientation. If there is none, the
     * neighbouring densities are tried alternately above and below with growing distance.
     */
    public String getUrl(final int densityIndex, final int orientationIndex) {
        // Example with six buckets when index 2 has no URL: the order tried is 3, 1, 4, 0, 5. The
        // higher neighbour is tried before the lower at each distance, and once one side runs out
        // the loop continues on the other side. The result is null if no bucket has a URL.
        Assert.assertTrue(densityIndex >= 0 && densityIndex < Urls.length);
        String url = getUrlInner(densityIndex, orientationIndex);
        if (TextUtils.isEmpty(url)) {
            int more = densityIndex + 1;
            int less = densityIndex - 1;
            while (more < Urls.length || less >= 0) {
                if (more < Urls.length) {
                    url = getUrlInner(more, orientationIndex);
                    if (!TextUtils.isEmpty(url)) {
                        break;
                    }
                }

                if (less >= 0) {
                    url = getUrlInner(less, orientationIndex);
                    if (!TextUtils.isEmpty(url)) {
                        break;
                    }
                }

                ++more;
                --less;
            }

            if (TextUtils.isEmpty(url)) {
                url = null;
            }
        }

        return url;
    }

    /**
     * A missing bucket and an empty URL both become null, so callers test a single condition.
     */
    private String getUrlInner(final int densityIndex, final int orientationIndex) {
        String url = null;
        final ScreenOrientationUrls data = Urls[densityIndex];
        if (data != null) {
            url = data.getUrl(orientationIndex);
            if (TextUtils.isEmpty(url)) {
                url = null;
            }
        }
        return url;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (ScreenDensity detail : ScreenDensity.values()) {
            final ScreenOrientationUrls data = Urls[detail.ordinal()];
            if (data != null) {
                builder.append(detail).append(":").append(data).append(",");
            }
        }

        // Drops the trailing comma; a length of 1 means only the opening bracket was written,
        // which yields [].
        final int size = builder.length();
        if (size > 1) {
            builder.setLength(size - 1);
        }
        builder.append("]");
        return builder.toString();
    }
}
