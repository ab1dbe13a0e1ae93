package ru.valvonex.mapping.value;

/**
 * An enum whose constants are known by a token (the server's text for them).
 */
public interface TokenizedEnum<E> {
    String getToken();

    /** The constant used for a token that matches none. */
    E getDefault();
}
