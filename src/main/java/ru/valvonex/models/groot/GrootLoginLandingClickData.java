/*
 * Auth-popup click event that adds its type as a prop; a null type is omitted.
 */
package ru.valvonex.models.groot;

public final class GrootLoginLandingClickData extends BaseGrootTrackData {

    public GrootLoginLandingClickData(String type, int appVersion, int subsiteId) {
        super("buy_auth_popup_click", appVersion, subsiteId);

        putPropsParam("type", type);
    }

}
