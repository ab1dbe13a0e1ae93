package ru.valvonex.models;

/**
 * A value that can be empty as a whole, though the object itself exists.
 */
public interface Nullable {

    boolean isNull();
}
