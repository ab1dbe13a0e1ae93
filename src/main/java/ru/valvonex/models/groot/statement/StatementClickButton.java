/*
 * Builds a "billingstatement_click" tracking event that carries only the user id and experiment
 * id.
 */
package ru.valvonex.models.groot.statement;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class StatementClickButton extends BaseGrootTrackData {
    public StatementClickButton(int uid, int expId) {
        super("billingstatement_click", uid, expId);
    }
}
