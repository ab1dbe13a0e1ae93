package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class BillingCredits extends BaseValue {

    private static final String CREDITS = "credits";

    @Value(jsonKey = CREDITS)
    public boolean credits;
}
