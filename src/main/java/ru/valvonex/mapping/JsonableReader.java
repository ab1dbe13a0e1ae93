package ru.valvonex.mapping;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the keys of one JSON object for a CustomJsonable. Nested objects are read through
 * JacksonJsoner. A missing key or a JSON null gives the default.
 */
public final class JsonableReader implements ValueReader, Iterable<String> {

    private final JsonNode mData;

    public JsonableReader(JsonNode data) {
        mData = data;
    }

    /** The whole object. */
    public JsonNode getData() {
        return mData;
    }

    private JsonNode get(String key) {
        final JsonNode node = mData == null ? null : mData.get(key);
        return node == null || node.isNull() || node.isMissingNode() ? null : node;
    }

    /** The keys of the object in document order, without Jsoner's class name. */
    @Override
    public Iterator<String> iterator() {
        final List<String> keys = new ArrayList<>();
        if (mData != null) {
            for (Iterator<String> it = mData.fieldNames(); it.hasNext(); ) {
                final String key = it.next();
                if (!Jsoner.CLASS_TAG.equals(key)) {
                    keys.add(key);
                }
            }
        }
        return keys.iterator();
    }

    public boolean contains(String key) {
        return mData != null && mData.has(key);
    }

    public boolean isNull(String key) {
        return get(key) == null;
    }

    public boolean readBoolean(String key) {
        return JacksonJsoner.toBoolean(get(key));
    }

    public int readInt(String key) {
        return readInt(key, 0);
    }

    /** An object or array is no int: it throws, so a caller can read another key (Video.read). */
    public int readInt(String key, int defaultValue) {
        final JsonNode node = get(key);
        if (node != null && node.isContainerNode()) {
            throw new NumberFormatException(key + " is no number");
        }
        return node == null ? defaultValue : JacksonJsoner.toInt(node, defaultValue);
    }

    public String readString(String key) {
        return readString(key, null);
    }

    public String readString(String key, String defaultValue) {
        final JsonNode node = get(key);
        return node == null ? defaultValue : JacksonJsoner.toText(node);
    }

    @Override
    public String[] readStringArray(String key) throws IOException {
        final JsonNode node = get(key);
        return node == null ? null : JacksonJsoner.readList(node, String.class).toArray(new String[0]);
    }

    public <T> T readObject(String key, Class<T> cls) throws IOException {
        return JacksonJsoner.readValue(get(key), cls);
    }

    /** Reads this whole object as cls. */
    public <T> T readObject(Class<T> cls) throws IOException {
        return JacksonJsoner.readValue(mData, cls);
    }

    public <T> T[] readObjectArray(String key, Class<T> cls) throws IOException {
        final JsonNode node = get(key);
        if (node == null) {
            return null;
        }
        final List<T> list = JacksonJsoner.readList(node, cls);
        return list.toArray(JacksonJsoner.<T>newArray(cls, list.size()));
    }
}
