/*
 * Builds a "billingstatement_cancel" tracking event for a user and experiment id, passing the
 * is_empty flag through unchanged as a prop.
 */
package ru.valvonex.models.groot.statement;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class StatementCancel extends BaseGrootTrackData {
    public StatementCancel(int uid, int expId, boolean isEmpty) {
        super("billingstatement_cancel", uid, expId);
        putPropsParam("is_empty", isEmpty);
    }
}
