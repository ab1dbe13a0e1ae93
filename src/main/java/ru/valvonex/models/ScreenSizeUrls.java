/*
 * Maps each of the four Android screen-size classes to a ScreenDensityUrls entry and picks a URL
 * for a given size, density and video type. Entries are stored by ScreenSize ordinal. read fills
 * each slot from a JSON key named after the size's token, and write emits only slots that have a
 * non-empty URL array. getUrl falls back to the nearest neighbouring size when the requested size
 * has no URL, and ScreenSize turns an Android screenLayout value into one of these classes.
 */
package ru.valvonex.models;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public final class ScreenSizeUrls extends BaseValue implements CustomJsonable, Serializable {

    private static final String TOKEN_SMALL = "small";
    private static final String TOKEN_NORMAL = "normal";
    private static final String TOKEN_LARGE = "large";
    private static final String TOKEN_XLARGE = "xlarge";

    /**
     * One slot per ScreenSize, addressed by ordinal, so the array length follows the enum; a null
     * slot means there are no URLs for that size.
     */
    public final ScreenDensityUrls[] Urls = new ScreenDensityUrls[ScreenSize.values().length];

    public enum ScreenSize {
        /**
         * Declaration order matters, because ordinals are array indexes and getUrl searches
         * neighbouring sizes by index, so the constants must stay in ascending size order.
         */
        SMALL(TOKEN_SMALL, Configuration.SCREENLAYOUT_SIZE_SMALL), NORMAL(TOKEN_NORMAL, Configuration.SCREENLAYOUT_SIZE_NORMAL), LARGE(TOKEN_LARGE, Configuration.SCREENLAYOUT_SIZE_LARGE), XLARGE(TOKEN_XLARGE, Configuration.SCREENLAYOUT_SIZE_XLARGE);

        public final String Token;
        public final int LayoutSize;

        ScreenSize(String token, int layoutSize) {
            Token = token;
            LayoutSize = layoutSize;
        }

        /**
         * Compares only the size bits, because SCREENLAYOUT_SIZE_MASK strips the other
         * screenLayout flags; returns the first match, or null when no constant matches, such as
         * for an undefined size.
         */
        public static ScreenSize fromLayoutSize(int layoutSize) {
            ScreenSize size = null;
            for (ScreenSize screenSize : values()) {
                if (screenSize.LayoutSize == (layoutSize & Configuration.SCREENLAYOUT_SIZE_MASK)) {
                    size = screenSize;
                    break;
                }
            }
            return size;
        }

        public static ScreenSize fromConfig(Configuration config) {
            return config != null ? fromLayoutSize(config.screenLayout) : null;
        }

        /**
         * Null-tolerant chain: a null context or config yields null, as does a size that matches
         * no constant.
         */
        public static ScreenSize fromContext(Context context) {
            return context != null ? fromConfig(context.getResources().getConfiguration()) : null;
        }
    }

    @Override
    public void read(JsonableReader jr) throws IOException {
        for (ScreenSize screenSize : ScreenSize.values()) {
            // Assigns every slot, so a size absent from the JSON gets whatever readObject returns
            // for that key, replacing earlier contents.
            Urls[screenSize.ordinal()] = jr.readObject(screenSize.Token, ScreenDensityUrls.class);
        }
    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {
        for (ScreenSize screenSize : ScreenSize.values()) {
            ScreenDensityUrls urlsForScreenSize = Urls[screenSize.ordinal()];
            // Null slots and slots whose inner Urls array is empty are dropped from the output
            // rather than written as empty objects.
            if (urlsForScreenSize != null && !ArrayUtils.isEmpty(urlsForScreenSize.Urls)) {
                jw.writeObject(screenSize.Token, urlsForScreenSize);
            }
        }
    }

    /**
     * Yields null both for a null slot and for an empty URL, so callers need only one emptiness
     * check.
     */
    private String getUrlInner(int sizeIndex, int densityIndex, int videoTypeIndex) {
        final ScreenDensityUrls urlsForDensity = Urls[sizeIndex];
        if (urlsForDensity != null) {
            final String url = urlsForDensity.getUrl(densityIndex, videoTypeIndex);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    public String getUrl(int sizeIndex, int densityIndex, int videoTypeIndex) {
        // sizeIndex must be a valid ScreenSize ordinal; densityIndex and videoTypeIndex are passed
        // through unchecked.
        Assert.assertTrue(sizeIndex >= 0 && sizeIndex < Urls.length);
        String url = getUrlInner(sizeIndex, densityIndex, videoTypeIndex);
        if (TextUtils.isEmpty(url)) {
            // Widening search: each round tries one step larger, then one step smaller, so a
            // larger size wins a tie; e.g. sizeIndex 1 (NORMAL) with no URL checks 2 (LARGE), then
            // 0 (SMALL), then 3 (XLARGE).
            for (int indLeft = sizeIndex - 1, indRight = sizeIndex + 1; ; ++indRight, --indLeft) {
                if (indRight < Urls.length) {
                    url = getUrlInner(indRight, densityIndex, videoTypeIndex);
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                }
                if (indLeft >= 0) {
                    url = getUrlInner(indLeft, densityIndex, videoTypeIndex);
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                }
                // Both indexes move outward by one each round, so this exit is always reached and
                // returns null once no size has produced a URL.
                if (!(indRight < Urls.length || indLeft >= 0)) {//перебрали все соседние размеры экрана
                    return null;
                }
            }
        } else {
            return url;
        }
    }

    @Override
    public String toString() {
        // Produces text such as "[SMALL:...,LARGE:...]" listing only non-null slots, or "[]" when
        // all are null.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (ScreenSize screenSize : ScreenSize.values()) {
            final ScreenDensityUrls urlsForScreenSize = Urls[screenSize.ordinal()];
            if (urlsForScreenSize != null) {
                stringBuilder.append(screenSize).append(":").append(urlsForScreenSize).append(",");
            }
        }
        final int length = stringBuilder.length();
        //убираем последнюю запятую, если что-то было добавлено
        if (length > 1) {
            // A length above 1 means at least one entry was appended after "[", so the last
            // character is the trailing comma.
            stringBuilder.setLength(length - 1);
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

}
