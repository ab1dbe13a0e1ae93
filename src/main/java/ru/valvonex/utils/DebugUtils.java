package ru.valvonex.utils;

import java.util.Arrays;

import ru.valvonex.mapping.Jsoner;

public final class DebugUtils {

    /**
     * Text of an object: arrays list their elements; other objects give their JSON (Jsoner), which
     * Jsoner.read reads back. Null gives "null".
     */
    public static String toString(final Object object) {
        if (object == null) {
            return "null";
        }
        if (object.getClass().isArray()) {
            final String wrapped = Arrays.deepToString(new Object[]{object});
            return wrapped.substring(1, wrapped.length() - 1);
        }
        return Jsoner.toString(object);
    }
}
