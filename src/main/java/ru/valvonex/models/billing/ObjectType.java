/*
 * Kinds of object a purchase can refer to, each tied to its JSON token; getDefault returns
 * UNKNOWN, whose token is empty.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum ObjectType implements TokenizedEnum<ObjectType> {
    CONTENT("content"),
    COMPILATION("compilation"),
    SEASON("season"),
    COLLECTION("collection"),
    SUBSCRIPTION("subscription"),
    PRODUCT("product"),
    GIFT("gift"),
    MANUAL_DEBIT("manual_debit"),
    UNKNOWN("");

    /**
     * Public and final, so callers may read the token directly as well as through getToken.
     */
    public final String Token;

    ObjectType(String jsonKey) {
        Token = jsonKey;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public ObjectType getDefault() {
        return UNKNOWN;
    }
}
