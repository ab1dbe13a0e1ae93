/*
 * Certificate kinds with their JSON tokens; getDefault returns UNKNOWN, whose token is the empty
 * string.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum CertificateType implements TokenizedEnum<CertificateType> {
    GROUP("group"),
    PERSONAL("personal"),
    UNKNOWN("");

    public final String Token;

    CertificateType(String jsonKey) {
        Token = jsonKey;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public CertificateType getDefault() {
        return UNKNOWN;
    }
}
