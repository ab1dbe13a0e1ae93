/*
 * Base of the Vigo request builders. Subclasses name the method and fill the content block. They
 * may also add event and stats blocks; these default to null and are then left out. build calls
 * each block getter once, turns each block into JSON text and hands all four to the encoder. It
 * then appends the result to the base address after the method name and '?'.
 */
package ru.valvonex.player.vigo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.tools.EventBus;

/**
 * Builds the GET address of one Vigo request: the method name and the parameter blocks, encoded by
 * the given encoder. Every request carries the current network.
 */
public abstract class VigoRequestBuilder {

    private static final String BASE_URL = "https://vigo.example/uxzoom/1/";

    private final VigoParamsEncoder mParamsEncoder;

    protected VigoRequestBuilder(VigoParamsEncoder paramsEncoder) {
        mParamsEncoder = paramsEncoder;
    }

    protected abstract String getMethod();

    protected abstract JSONObject getContentParams() throws JSONException;

    protected JSONObject getEventParams() throws JSONException {
        return null;
    }

    protected JSONObject getStatsParams() throws JSONException {
        return null;
    }

    /**
     * Type and subtype of the active network, or "none".
     */
    protected JSONObject getNetworkParams() throws JSONException {
        // The connectivity service is read through the application context. A missing service and
        // a missing active network both give type "none" with no subtype.
        final ConnectivityManager connectivityManager = (ConnectivityManager) EventBus.getInst().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        final JSONObject params = new JSONObject();
        params.put("type", network != null ? network.getTypeName() : "none");
        if (network != null) {
            params.put("subtype", network.getSubtypeName());
        }
        return params;
    }

    /**
     * Exceptions from any block getter or from the encoder propagate to the caller. The whole
     * address passes through GeneralConstants.DevelopOptions.applyUrlReplacement before it is
     * returned.
     */
    public String build() throws Exception {
        final String query = mParamsEncoder.encode(toString(getNetworkParams()), toString(getContentParams()),
                toString(getEventParams()), toString(getStatsParams()));
        return GeneralConstants.DevelopOptions.applyUrlReplacement(BASE_URL + getMethod() + "?" + query);
    }

    /**
     * Maps a null block to null, which the encoder then leaves out of the query.
     */
    private static String toString(JSONObject params) {
        return params != null ? params.toString() : null;
    }
}
