package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class PhoneCode extends BaseValue {

    private static final String CODE = "code";
    private static final String PHONE_CODE = "phone_code";
    private static final String PRIORITY = "priority";
    private static final String TITLE = "title";

    @Value(jsonKey = CODE)
    public String code;
    @Value(jsonKey = PHONE_CODE)
    public int phone_code;
    @Value(jsonKey = PRIORITY)
    public int priority;
    @Value(jsonKey = TITLE)
    public String title;
}
