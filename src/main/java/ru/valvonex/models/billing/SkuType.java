/*
 * Enumerates the two SKU kinds, each with its token string; getDefault returns null, so there is
 * no fallback constant.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum SkuType implements TokenizedEnum<SkuType> {
    INAPP("inapp"),
    SUBS("subs");

    public final String Token;

    SkuType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public SkuType getDefault() {
        return null;
    }
}
