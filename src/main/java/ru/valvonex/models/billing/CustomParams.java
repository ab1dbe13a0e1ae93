/*
 * Holds an open set of string key/value pairs and reads and writes them itself, in both JSON and
 * the serializable format, copying every key it finds rather than a fixed field list. Both read
 * methods replace the map contents, and both write methods emit each entry as a string.
 */
package ru.valvonex.models.billing;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.models.BaseValue;

/**
 * Free-form string parameters, read and written key by key with their own serialization functions.
 */
public final class CustomParams extends BaseValue implements CustomJsonable, CustomSerializable {
    public final static CustomParams EMPTY = new CustomParams();
    private static final String PARAM_KEY_SIGN = "sign";

    /**
     * Iteration order of this HashMap is unspecified, so the write methods emit keys in no fixed
     * order.
     */
    public final Map<String, String> Params = new HashMap<>();

    @Override
    public void read(JsonableReader reader) throws IOException {
        // Clearing first means a reused instance keeps only the keys of the latest input; a
        // repeated key keeps its last value.
        Params.clear();

        final Iterator<String> iterator = reader.iterator();
        while(iterator.hasNext()) {
            final String key = iterator.next();
            Params.put(key, reader.readString(key));
        }
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        for (Map.Entry<String, String> entry : Params.entrySet()) {
            writer.writeString(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void read(SerializableReader reader) {
        Params.clear();

        final Iterator<String> iterator = reader.iterator();
        while(iterator.hasNext()) {
            final String key = iterator.next();
            Params.put(key, reader.readString(key));
        }
    }

    @Override
    public void write(SerializableWriter writer) {
        for (Map.Entry<String, String> entry : Params.entrySet()) {
            writer.writeString(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns null when no sign entry was read.
     */
    public String getSign() {
        return Params.get(PARAM_KEY_SIGN);
    }
}
