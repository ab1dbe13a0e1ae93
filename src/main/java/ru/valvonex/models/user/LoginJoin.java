package ru.valvonex.models.user;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class LoginJoin extends BaseValue {

    private static final String EXTERNAL = "external";
    private static final String TYPE = "type";

    @Value(jsonKey = EXTERNAL)
    public String external;
    @Value(fieldIsEnum = true, jsonKey = TYPE)
    public LoginJoinType type;

    public LoginJoin() {
    }

    public LoginJoin(LoginJoinType type, String external) {
        this.type = type;
        this.external = external;
    }
}
