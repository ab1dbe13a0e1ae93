package ru.valvonex.mapping;

import java.lang.reflect.Array;

import ru.valvonex.mapping.value.CustomCopieable;

/**
 * Deep copies through a Serializer round trip; then a CustomCopieable copy gets copy(source).
 * Strings, numbers, booleans and enums are returned as they are; arrays are copied element by
 * element.
 */
public final class Copier {

    private Copier() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T copy(T source) {
        if (source == null || source instanceof String || source instanceof Number || source instanceof Boolean
                || source instanceof Enum) {
            return source;
        }
        final Class<?> cls = source.getClass();
        if (cls.isArray()) {
            final int length = Array.getLength(source);
            final Object result = Array.newInstance(cls.getComponentType(), length);
            if (cls.getComponentType().isPrimitive()) {
                System.arraycopy(source, 0, result, 0, length);
            } else {
                for (int i = 0; i < length; i++) {
                    Array.set(result, i, copy(Array.get(source, i)));
                }
            }
            return (T) result;
        }
        final Parcel parcel = new Parcel();
        Serializer.write(parcel, source, cls);
        final T result = (T) Serializer.read(new Parcel(parcel.toByteArray()), cls);
        if (result instanceof CustomCopieable) {
            ((CustomCopieable<Object>) result).copy(source);
        }
        return result;
    }
}
