/*
 * Builds a "billingstatement_pending" tracking event that carries only the user id and the
 * experiment id.
 */
package ru.valvonex.models.groot.statement;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class StatementErrorPending extends BaseGrootTrackData {
    public StatementErrorPending(int uid, int expId) {
        super("billingstatement_pending", uid, expId);
    }
}
