package ru.valvonex.mapping.value;

/**
 * Gives the unique key of an object, built from the unique fields of its class chain, or null
 * when no class in the chain has a key.
 */
public interface IUniqueFieldsMap {
    String getUniqueKey(Object object);
}
