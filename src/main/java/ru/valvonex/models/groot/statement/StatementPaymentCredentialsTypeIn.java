/*
 * Builds a "payment_credentials_typein" tracking event that carries only the user id and the
 * experiment id, with no props.
 */
package ru.valvonex.models.groot.statement;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class StatementPaymentCredentialsTypeIn extends BaseGrootTrackData {
    public StatementPaymentCredentialsTypeIn(int uid, int expId) {
        super("payment_credentials_typein", uid, expId);
    }
}
