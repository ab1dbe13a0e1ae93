/*
 * Holds one int, id, bound by @Value to the JSON key id.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class HRU extends BaseValue {

    private static final String ID = "id";

    @Value(jsonKey = ID)
    public int id;
}
