/*
 * Holds campaign-attribution parameters under utm_* and g_* keys, stored through
 * BaseParamsContainer. Only keys listed in UtmConstants.PARAMS are kept, and empty values are
 * dropped. Typed getters read single keys, and hasReferer checks the g_medium value.
 */
package ru.valvonex.models;

import java.util.Collection;
import java.util.Map;

import ru.valvonex.constants.UtmConstants;

public final class AppStartData extends BaseParamsContainer {
    private final static String G_MEDIUM_CPA = "cpa";

    public AppStartData() {
    }

    /**
     * Fills only the campaign, source and medium keys. set ignores any key missing from
     * UtmConstants.PARAMS and any empty or null argument.
     */
    public AppStartData(String uc, String us, String um, String gc, String gs, String gm) {
        set("utm_campaign", uc);
        set("utm_source", us);
        set("utm_medium", um);
        set("g_campaign", gc);
        set("g_source", gs);
        set("g_medium", gm);
    }

    /**
     * Same as the six-argument form, plus the term and content keys for both prefixes.
     */
    public AppStartData(String uc, String us, String ut, String um, String uco, String gc, String gs, String gt, String gm, String gco) {
        set("utm_campaign", uc);
        set("utm_source", us);
        set("utm_term", ut);
        set("utm_medium", um);
        set("utm_content", uco);
        set("g_campaign", gc);
        set("g_source", gs);
        set("g_term", gt);
        set("g_medium", gm);
        set("g_content", gco);
    }

    /**
     * Copies only the known keys that have non-empty values from the map; a null map leaves the
     * object empty.
     */
    public AppStartData(Map<String, String> utmParams) {
        super(utmParams);
    }

    @Override
    protected Collection<String> getKnownKeys() {
        return UtmConstants.PARAMS;
    }

    public String getUtmCampaign() {
        return get("utm_campaign");
    }

    public String getUtmSource() {
        return get("utm_source");
    }

    public String getUtmTerm() {
        return get("utm_term");
    }

    public String getUtmMedium() {
        return get("utm_medium");
    }

    public String getUtmContent() {
        return get("utm_content");
    }

    public String getGCampaign() {
        return get("g_campaign");
    }

    public String getGSource() {
        return get("g_source");
    }

    public String getGTerm() {
        return get("g_term");
    }

    public String getGMedium() {
        return get("g_medium");
    }

    public String getGContent() {
        return get("g_content");
    }

    /**
     * True only when g_medium is exactly "cpa". The check is case-sensitive, and a missing value
     * gives false.
     */
    public boolean hasReferer() {
        return G_MEDIUM_CPA.equals(getGMedium());
    }
}
