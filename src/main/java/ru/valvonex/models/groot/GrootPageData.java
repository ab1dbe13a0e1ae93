/*
 * Page event built from either explicit version and subsite values or a track map. In both forms
 * the page is added after the parent constructor runs.
 */
package ru.valvonex.models.groot;

import java.util.Map;

public class GrootPageData extends BaseGrootTrackData {

    public GrootPageData(String eventName, int appVersion, int subsiteId, String page) {
        super(eventName, appVersion, subsiteId);

        putPropsParam("page", page);
    }

    public GrootPageData(String eventName, String page, Map<String, Object> trackParam) {
        super(eventName, trackParam);

        // Put after the track map is copied, so a non-null page replaces any page in the map,
        // while a null page keeps the map's value.
        putPropsParam("page", page);
    }

}
