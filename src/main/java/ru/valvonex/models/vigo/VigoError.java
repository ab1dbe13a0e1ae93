/*
 * Model of an error answer: an error and its description, each mapped through the JSON key that
 * its Value annotation names.
 */
package ru.valvonex.models.vigo;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class VigoError extends BaseValue {

    private static final String DESCRIPTION = "description";
    private static final String ERROR = "error";

    @Value(jsonKey = DESCRIPTION)
    public String description;
    @Value(jsonKey = ERROR)
    public String error;
}
