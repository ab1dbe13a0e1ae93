/*
 * Builds a network_status request whose content block lists the offered qualities. The base class
 * adds the network block and the address.
 */
package ru.valvonex.player.vigo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.models.vigo.VigoQuality;

/**
 * Asks whether the network suits Vigo and which of the offered qualities it recommends.
 */
public class NetworkStatusVigoRequestBuilder extends VigoRequestBuilder {

    /**
     * The array is kept as given, not copied. Null sends an empty list.
     */
    private final VigoQuality[] mAvailableQualities;

    public NetworkStatusVigoRequestBuilder(VigoParamsEncoder paramsEncoder, VigoQuality... availableQualities) {
        super(paramsEncoder);
        mAvailableQualities = availableQualities;
    }

    @Override
    protected String getMethod() {
        return "network_status";
    }

    /**
     * Qualities are sent as enum ordinals, so offering the first and third constants gives
     * {"qualities":[0,2]}. Reordering VigoQuality changes what is sent.
     */
    @Override
    protected JSONObject getContentParams() throws JSONException {
        final JSONArray qualities = new JSONArray();
        if (mAvailableQualities != null) {
            for (VigoQuality quality : mAvailableQualities) {
                qualities.put(quality.ordinal());
            }
        }
        return new JSONObject().put("qualities", qualities);
    }
}
