package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Properties extends BaseValue {

    private static final String IS_BUYER = "is_buyer";
    private static final String IS_PERSONALIZABLE = "is_personalizable";
    private static final String IS_TRIAL_AVAILABLE = "is_trial_available";

    @Value(jsonKey = IS_BUYER)
    public boolean is_buyer;
    @Value(jsonKey = IS_PERSONALIZABLE)
    public boolean is_personalizable;
    @Value(jsonKey = IS_TRIAL_AVAILABLE)
    public boolean is_trial_available;
}
