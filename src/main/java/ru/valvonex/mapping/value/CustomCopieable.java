/*
 * Defines a one-method contract for objects that take their state from another instance of type T.
 */
package ru.valvonex.mapping.value;

public interface CustomCopieable<T> {
    void copy(T copy);
}
