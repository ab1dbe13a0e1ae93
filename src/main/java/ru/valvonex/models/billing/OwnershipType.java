/*
 * Ownership kinds with their JSON tokens; IviPurchase treats only TEMPORAL as time-limited, and
 * getDefault returns UNKNOWN with an empty token.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum OwnershipType implements TokenizedEnum<OwnershipType> {
    ETERNAL("eternal"),
    TEMPORAL("temporal"),
    UNKNOWN("");

    public final String Token;

    OwnershipType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public OwnershipType getDefault() {
        return UNKNOWN;
    }
}
