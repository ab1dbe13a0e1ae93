/*
 * Collects campaign-tracking parameters for an app launch from two URIs, a referrer URI and a
 * referer URI. getParams first reads the "referrer" query parameter of the referrer URI as an
 * &-separated key=value string. It then looks at the referer: either it adds fixed values for the
 * Google quick search box, or, when nothing was found yet, it parses the referer's own query and,
 * failing that, adds fixed values for a Google web referer. parseUriParams fills the single map
 * that getParams creates and returns.
 */
package ru.valvonex.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.valvonex.constants.UtmConstants;

public final class UtmUtils {

    //referer: android-app://com.google.android.googlequicksearchbox/
    private static final String GOOGLE_QUICK_SEARCH_BOX_REFERER_NAME = "android" +
            "-app://com.google.android.googlequicksearchbox/";

    private static final String GOOGLE_WEBSITE = "https://www.google.";

    private static final Map<String, String> GOOGLE_PARAMS = new HashMap<String, String>() {
        {
            put("g_source", "google");
            put("g_medium", "organic");
            put("g_campaign", "appindex");
        }
    };

    /**
     * Has no g_medium entry, so a medium parsed from the referrer URI survives when these values
     * are added.
     */
    private static final Map<String, String> GOOGLE_QUICK_SEARCH_BOX_PARAMS = new HashMap<String, String>() {
        {
            put("g_source", "(organic)");
            put("g_campaign", "(organic)");
        }
    };

    public static Map<String, String> getParams(final Uri referrerUri, final Uri refererUri) {
        final Map<String, String> utmParams = new HashMap<>();

        if (referrerUri != null) {
            parseUriParams(referrerUri.getQueryParameter("referrer"), utmParams);
        }

        final String referer = refererUri != null ? refererUri.toString().toLowerCase() : null;

        // The referer is compared in lower case, so differences in letter case in the incoming URI
        // still match; this branch overwrites g_source and g_campaign even if the referrer URI
        // already supplied them.
        if (referer != null && referer.startsWith(GOOGLE_QUICK_SEARCH_BOX_REFERER_NAME)) {
            utmParams.putAll(Collections.unmodifiableMap(GOOGLE_QUICK_SEARCH_BOX_PARAMS));
        } else if (utmParams.isEmpty() && refererUri != null) {
            final String uriQuery = refererUri.getQuery();
            parseUriParams(uriQuery, utmParams);

            if (utmParams.isEmpty()) {
                Assert.assertFalse(TextUtils.isEmpty(referer));
                if (referer.startsWith(GOOGLE_WEBSITE)) {
                    utmParams.putAll(Collections.unmodifiableMap(GOOGLE_PARAMS));
                }
            }
        }


        return utmParams;
    }

    /**
     * Keeps only keys listed in UtmConstants.PARAMS, and a later duplicate key overwrites an
     * earlier one. Pairs with an empty key or value, or with no '=', are skipped. For "k=a=b",
     * only "a" is kept as the value.
     */
    private static void parseUriParams(final String uriQuery, final Map<String, String> utmParams) {
        if (uriQuery != null) {
            final String[] params = TextUtils.split(uriQuery, "&");
            for (final String param : params) {
                final String[] keyValuePair = TextUtils.split(param, "=");
                if (keyValuePair.length >= 2 &&
                        !TextUtils.isEmpty(keyValuePair[0]) &&
                        !TextUtils.isEmpty(keyValuePair[1])) {
                    if (UtmConstants.PARAMS.contains(keyValuePair[0])) {
                        utmParams.put(keyValuePair[0], keyValuePair[1]);
                    }
                }
            }
        }
    }
}
