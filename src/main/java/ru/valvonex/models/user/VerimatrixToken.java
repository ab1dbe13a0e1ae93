package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class VerimatrixToken extends BaseValue {

    private static final String TOKEN = "token";

    @Value(jsonKey = TOKEN)
    public String token;
}
