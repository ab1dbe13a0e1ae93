/*
 * Builds a "payment_credentials_send" tracking event for a user id and experiment id, with the
 * email address as a props parameter.
 */
package ru.valvonex.models.groot.statement;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class StatementPaymentCredentialsSend extends BaseGrootTrackData {
    public StatementPaymentCredentialsSend(int uid, int expId, String email) {
        super("payment_credentials_send", uid, expId);
        putPropsParam("email", email);
    }
}
