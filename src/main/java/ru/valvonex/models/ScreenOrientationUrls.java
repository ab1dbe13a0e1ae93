/*
 * Holds one image URL per screen orientation, indexed by the ScreenOrientation ordinal, so
 * landscape is slot 0 and portrait slot 1. read takes each URL from the JSON key named by its
 * orientation token, write skips empty ones, and getUrl turns an empty URL into null.
 */
package ru.valvonex.models;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.utils.Assert;

/**
 * Image URLs per screen orientation.
 */
public class ScreenOrientationUrls extends BaseValue implements CustomJsonable, Serializable {

    private static final String TOKEN_LANDSCAPE = "landscape";
    private static final String TOKEN_PORTRAIT = "portrait";

    public enum ScreenOrientation {
        LANDSCAPE(TOKEN_LANDSCAPE, true),
        PORTRAIT(TOKEN_PORTRAIT, false);

        public final String  Token;
        public final boolean IsLand;

        ScreenOrientation(final String token, final boolean isLand) {
            Token = token;
            IsLand = isLand;
        }

        /**
         * Returns the orientation whose IsLand equals the argument; since one constant has each
         * flag value, the null branch is never reached.
         */
        public static ScreenOrientation fromIsLand(final boolean isLand) {
            final ScreenOrientation[] orientations = values();
            for (ScreenOrientation orientation : orientations) {
                if (orientation.IsLand == isLand) {
                    return orientation;
                }
            }
            return null;
        }
    }

    public final String[] Urls;

    public ScreenOrientationUrls() {
        // Sized from the enum so each orientation has a slot; entries stay null until read fills
        // them.
        Urls = new String[ScreenOrientation.values().length];
    }

    @Override
    public void read(final JsonableReader jr) throws IOException {
        final ScreenOrientation[] values = ScreenOrientation.values();
        for (ScreenOrientation value : values) {
            Urls[value.ordinal()] = jr.readString(value.Token);
        }
    }

    @Override
    public void write(final JsonableWriter jw) throws JSONException {
        for (ScreenOrientation value : ScreenOrientation.values()) {
            final String data = Urls[value.ordinal()];
            // Both null and empty strings are left out of the output.
            if (!TextUtils.isEmpty(data)) {
                jw.writeString(value.Token, data);
            }
        }
    }

    public String getUrl(final int orientationIndex) {
        // The index must be an orientation ordinal, 0 or 1.
        Assert.assertTrue(orientationIndex >= 0 && orientationIndex < Urls.length);
        String url = Urls[orientationIndex];
        if (TextUtils.isEmpty(url)) {
            url = null;
        }
        return url;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (ScreenOrientation detail : ScreenOrientation.values()) {
            final String data = Urls[detail.ordinal()];
            if (data != null) {
                // Empty URLs print as a pair of quotes, which sets them apart from null slots,
                // which are omitted.
                builder.append(detail).append(":").append(data.isEmpty() ? "\"\"" : data).append(",");
            }
        }

        // Trims the trailing comma; with no slots printed the output stays [].
        final int size = builder.length();
        if (size > 1) {
            builder.setLength(size - 1);
        }
        builder.append("]");
        return builder.toString();
    }
}
