package ru.valvonex.utils;

import java.lang.reflect.Field;

public final class ReflectUtils {

    /**
     * Value of a field declared in the object's class or a superclass, whatever its access; null
     * when there is no such field or it cannot be read.
     */
    public static Object readField(final Object object, final String fieldName) {
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                final Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
