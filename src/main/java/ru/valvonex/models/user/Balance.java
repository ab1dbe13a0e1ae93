package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Balance extends BaseValue {

    private static final String BALANCE = "balance";
    private static final String CURRENCY = "currency";

    @Value(jsonKey = BALANCE)
    public float balance;
    @Value(jsonKey = CURRENCY)
    public String currency;
}
