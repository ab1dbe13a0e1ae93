/*
 * Gives each class's field map from a table that the subclass's fill() builds once, at the first
 * lookup. Only the exact class matches; superclasses are not looked up here.
 */
package ru.valvonex.mapping.value;

import java.util.HashMap;

import ru.valvonex.mapping.JacksonJsoner;

/**
 * Per-class field maps, keyed by the exact class; fill() registers them on first use.
 */
public abstract class ValueMap implements IValueMap {

    private volatile HashMap<Class<?>, JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo>> mValues;

    public abstract void fill(HashMap<Class<?>, JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo>> values);

    @Override
    public JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> getObjectMap(Class<?> cls) {
        HashMap<Class<?>, JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo>> values = mValues;
        if (values == null) {
            synchronized (this) {
                // The table is published to the volatile field only after fill() returns, so other
                // threads never see it half filled.
                if (mValues == null) {
                    final HashMap<Class<?>, JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo>> filled = new HashMap<>();
                    fill(filled);
                    mValues = filled;
                }
                values = mValues;
            }
        }
        return values.get(cls);
    }
}
