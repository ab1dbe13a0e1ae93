/*
 * Exception event; a null code is dropped by putPropsParam, so the event then has no
 * exception_code.
 */
package ru.valvonex.models.groot;

public final class GrootException extends BaseGrootTrackData {

    public GrootException(int appVersion, int subsiteId, String code) {
        super("exception", appVersion, subsiteId);

        putPropsParam("exception_code", code);
    }

}
