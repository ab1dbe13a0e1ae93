/*
 * Pairs a main control with a cancel control; getTestCertificate fills main from its argument and
 * cancel with a fixed close control.
 */
package ru.valvonex.models.billing.certificate;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Controls extends BaseValue {
    private static final String MAIN = "main";
    private static final String CANCEL = "cancel";

    @Value(jsonKey = MAIN)
    public Control main;

    @Value(jsonKey = CANCEL)
    public Control cancel;
}
