/*
 * Builds a "billingstatement_send" tracking event for a user id and experiment id, with the email
 * address as a props parameter.
 */
package ru.valvonex.models.groot.statement;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class StatementBillingSendSuccessful extends BaseGrootTrackData {
    public StatementBillingSendSuccessful(int uid, int expId, String email) {
        super("billingstatement_send", uid, expId);
        putPropsParam("email", email);
    }
}
