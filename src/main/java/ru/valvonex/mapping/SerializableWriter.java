package ru.valvonex.mapping;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the key/value pairs of a CustomSerializable; Serializer writes them after the fields.
 */
public final class SerializableWriter implements ValueWriter {

    final Map<String, Object> mValues = new LinkedHashMap<>();

    public void writeString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void writeStringArray(String key, String[] value) {
        mValues.put(key, value);
    }

    public <T> void writeObjectArray(String key, T[] value) {
        mValues.put(key, value);
    }
}
