package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class RedirectUrl extends BaseValue {

    private static final String REDIRECT_URL = "redirect_url";

    @Value(jsonKey = REDIRECT_URL)
    public String redirect_url;
}
