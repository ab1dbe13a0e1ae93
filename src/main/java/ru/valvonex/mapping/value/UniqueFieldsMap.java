package ru.valvonex.mapping.value;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one UniqueKey per class; fill() registers them on first use. The key of an object joins
 * the keys of every registered class from its own class up to Object.
 */
public abstract class UniqueFieldsMap implements IUniqueFieldsMap {

    private final Map<Class<?>, UniqueKey<?>> mKeys = new HashMap<>();
    private boolean mFilled;

    public abstract void fill();

    protected <T> void addUniqueKey(Class<T> cls, UniqueKey<T> key) {
        mKeys.put(cls, key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized String getUniqueKey(Object object) {
        if (!mFilled) {
            mFilled = true;
            fill();
        }
        if (object == null) {
            return null;
        }
        StringBuilder sb = null;
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            final UniqueKey<Object> key = (UniqueKey<Object>) mKeys.get(c);
            if (key != null) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(key.getUniqueKey(object));
            }
        }
        return sb == null ? null : sb.toString();
    }
}
