/*
 * Holds an int kind and a string title, each bound by @Value to its JSON key.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class AutoCompleteItem extends BaseValue {

    private static final String KIND = "kind";
    private static final String TITLE = "title";

    @Value(jsonKey = KIND)
    public int kind;
    @Value(jsonKey = TITLE)
    public String title;
}
