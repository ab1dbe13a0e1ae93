package ru.valvonex.constants;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.valvonex.tools.BuildProp;

public final class GeneralConstants {

    /**
     * Partner id from the firmware property ro.config.ivi.partner_id; null when it is not set or
     * not a number.
     */
    public static final String PARTNER_ID = BuildProp.getInstance().getPartnerId();

    /**
     * Set while the Android TV interface is shown.
     */
    public static volatile boolean sUsingAndroidTvUiNow = false;

    /**
     * Настройки разработчика.
     */
    public static final class DevelopOptions {

        /**
         * URL prefix -> replacement prefix. Empty by default, so no URL is changed.
         */
        private static volatile Map<String, String> sUrlReplacements = Collections.emptyMap();

        /**
         * Replaces the whole set of URL prefix replacements. The map is copied; its order is the
         * order in which prefixes are tried. Null or empty turns replacement off.
         */
        public static void setUrlReplacements(final Map<String, String> prefixToReplacement) {
            sUrlReplacements = prefixToReplacement == null || prefixToReplacement.isEmpty()
                    ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<>(prefixToReplacement));
        }

        /**
         * The first prefix the url starts with is replaced by its replacement; any other url,
         * and null, is returned as is.
         */
        public static String applyUrlReplacement(final String url) {
            if (url != null) {
                for (final Map.Entry<String, String> entry : sUrlReplacements.entrySet()) {
                    final String prefix = entry.getKey();
                    if (prefix != null && !prefix.isEmpty() && url.startsWith(prefix)) {
                        return entry.getValue() + url.substring(prefix.length());
                    }
                }
            }
            return url;
        }
    }
}
