package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class SupportInfo extends BaseValue {

    private static final String EMAIL = "email";
    private static final String PHONE = "phone";
    private static final String SITE = "site";

    @Value(jsonKey = EMAIL)
    public String email;
    @Value(jsonKey = PHONE)
    public String phone;
    @Value(jsonKey = SITE)
    public String site;
}
