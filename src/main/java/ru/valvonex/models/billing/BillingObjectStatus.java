/*
 * Billing outcome statuses, each paired with its JSON token; UNKNOWN, whose token is the empty
 * string, is what getDefault returns.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum BillingObjectStatus implements TokenizedEnum<BillingObjectStatus> {
    NEW("new"),
    OK("ok"),
    FAIL("fail"),
    CANCEL("cancel"),
    REPEAT("repeat"),
    UNKNOWN("");

    public final String Token;

    BillingObjectStatus(String jsonKey) {
        Token = jsonKey;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public BillingObjectStatus getDefault() {
        return UNKNOWN;
    }

    /**
     * NEW and OK count as success; FAIL, CANCEL, REPEAT and UNKNOWN do not.
     */
    public boolean isSuccessful()
    {
        return (this == NEW) || (this == OK);
    }
}
