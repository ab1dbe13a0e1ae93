package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class PaymentSystem extends BaseValue {

    private static final String KEY = "key";
    private static final String METHOD = "method";
    private static final String TITLE = "title";

    @Value(jsonKey = KEY)
    public String key;
    @Value(jsonKey = METHOD)
    public String method;
    @Value(jsonKey = TITLE)
    public String title;
}
