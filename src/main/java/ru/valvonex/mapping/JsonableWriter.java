package ru.valvonex.mapping;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes keys into one JSON object for a CustomJsonable. AllFields tells a full (persistence)
 * write from a write for the server. Nested objects are written through Jsoner.
 */
public final class JsonableWriter implements ValueWriter {

    public final boolean AllFields;

    private final JSONObject mData;

    public JsonableWriter(JSONObject data, boolean allFields) {
        mData = data;
        AllFields = allFields;
    }

    public JSONObject getData() {
        return mData;
    }

    public void writeInt(String key, int value) throws JSONException {
        mData.put(key, value);
    }

    public void writeString(String key, String value) throws JSONException {
        mData.put(key, value);
    }

    public void writeObject(String key, Object value) throws JSONException {
        mData.put(key, Jsoner.toJsonValue(value, Object.class, AllFields));
    }

    public void writeObjectArray(String key, Object[] value) throws JSONException {
        mData.put(key, Jsoner.toJsonValue(value, Object[].class, AllFields));
    }

    @Override
    public void writeStringArray(String key, String[] value) throws JSONException {
        mData.put(key, value == null ? null : new JSONArray(java.util.Arrays.asList(value)));
    }
}
