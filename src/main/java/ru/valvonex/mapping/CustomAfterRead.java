package ru.valvonex.mapping;

/**
 * Called last when an object has been read from JSON.
 */
public interface CustomAfterRead {
    void afterRead();
}
