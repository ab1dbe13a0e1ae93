/*
 * Wraps the key/value map that Serializer rebuilds for a CustomSerializable so it can read its
 * pairs by key. Each read gives null when the key is absent or holds a value of another type, and
 * iteration gives the keys.
 */
package ru.valvonex.mapping;

import java.util.Iterator;
import java.util.Map;

/**
 * The key/value pairs a CustomSerializable wrote, read back; a missing key gives null.
 */
public final class SerializableReader implements ValueReader, Iterable<String> {

    private final Map<String, Object> mValues;

    SerializableReader(Map<String, Object> values) {
        mValues = values;
    }

    @Override
    public Iterator<String> iterator() {
        return mValues.keySet().iterator();
    }

    public String readString(String key) {
        final Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public String[] readStringArray(String key) {
        final Object value = mValues.get(key);
        return value instanceof String[] ? (String[]) value : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] readObjectArray(String key, Class<T> cls) {
        final Object value = mValues.get(key);
        if (!(value instanceof Object[])) {
            return null;
        }
        final Object[] array = (Object[]) value;
        // An array whose element type already fits cls is returned as is. Otherwise its elements
        // are copied into a new cls array, and arraycopy throws ArrayStoreException for an element
        // that does not fit.
        if (cls.isAssignableFrom(array.getClass().getComponentType())) {
            return (T[]) array;
        }
        final T[] result = JacksonJsoner.newArray(cls, array.length);
        System.arraycopy(array, 0, result, 0, array.length);
        return result;
    }
}
