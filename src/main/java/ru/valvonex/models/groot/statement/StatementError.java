/*
 * Builds a "billingstatement_error" tracking event that carries only the user id and experiment
 * id.
 */
package ru.valvonex.models.groot.statement;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class StatementError extends BaseGrootTrackData {
    public StatementError(int uid, int expId) {
        super("billingstatement_error", uid, expId);
    }
}
