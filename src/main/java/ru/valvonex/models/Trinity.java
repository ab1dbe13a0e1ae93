/*
 * Holds three values of independent generic types in public final fields, which the constructor
 * sets once.
 */
package ru.valvonex.models;

import java.io.Serializable;

public class Trinity<F, S, T> implements Serializable {

    public final F First;
    public final S Second;
    public final T Third;

    public Trinity(F first, S second, T third) {
        First = first;
        Second = second;
        Third = third;
    }
}
