package ru.valvonex.mapping.value;

/**
 * Builds the key that tells apart objects of one class by their unique fields.
 */
public interface UniqueKey<T> {
    String getUniqueKey(T object);
}
