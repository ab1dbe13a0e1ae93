/*
 * Maps the quality tokens "HD" and "SD" to enum constants through TokenizedEnum; getDefault
 * returns UNKNOWN, whose token is empty.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum ProductQuality implements TokenizedEnum<ProductQuality> {
    HD("HD"),
    SD("SD"),
    UNKNOWN("");

    public final String Token;

    ProductQuality(final String quality) {
        this.Token = quality;
    }


    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public ProductQuality getDefault() {
        return UNKNOWN;
    }
}
