package ru.valvonex.mapping;

import org.json.JSONException;

/**
 * What the JSON and the Parcel writers have in common.
 */
public interface ValueWriter {
    void writeStringArray(String key, String[] value) throws JSONException;
}
