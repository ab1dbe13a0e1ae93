package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class PaymentCredentials extends BaseValue {

    private static final String EMAIL = "email";
    private static final String MSISDN = "msisdn";

    @Value(jsonKey = EMAIL)
    public String email;
    @Value(jsonKey = MSISDN)
    public String msisdn;
}
