/*
 * Gives the base encoder its four parameter names (network, content, event, stats) and encodes
 * each parameter string with URLEncoder as UTF-8.
 */
package ru.valvonex.player.vigo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeVigoParamsEncoder extends BaseVigoParamsEncoder {

    private static final String PARAMS_NETWORK = "network";
    private static final String PARAMS_CONTENT = "content";
    private static final String PARAMS_EVENT = "event";
    private static final String PARAMS_STATS = "stats";

    /**
     * Uses form encoding: a space becomes '+' and reserved characters are percent-escaped. UTF-8
     * support is required on every Java platform.
     */
    public static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    @Override
    protected String encodeParams(String params) throws UnsupportedEncodingException {
        return encode(params);
    }

    @Override
    protected String getNetworkParamsName() {
        return PARAMS_NETWORK;
    }

    @Override
    protected String getContentParamsName() {
        return PARAMS_CONTENT;
    }

    @Override
    protected String getEventParamsName() {
        return PARAMS_EVENT;
    }

    @Override
    protected String getStatsParamsName() {
        return PARAMS_STATS;
    }
}
