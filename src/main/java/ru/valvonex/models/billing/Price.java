/*
 * Price range whose min and max bounds are kept as strings bound to JSON keys, with a shared "0"
 * constant.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Price extends BaseValue {
    public final static String ZERO = "0";
    private static final String MIN = "min";
    private static final String MAX = "max";

    @Value(jsonKey = MIN)
    public String min;

    @Value(jsonKey = MAX)
    public String max;
}
