/*
 * Event that adds a single content_id prop to the common track data.
 */
package ru.valvonex.models.groot;

public final class GrootContentIdData extends BaseGrootTrackData {

    public GrootContentIdData(String eventName, int appVersion, int subsiteId, int contentId) {
        super(eventName, appVersion, subsiteId);

        putPropsParam("content_id", contentId);
    }

}
