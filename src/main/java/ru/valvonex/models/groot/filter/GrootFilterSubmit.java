/*
 * Event named "filter_submit", built from app version and subsite id with no props of its own.
 */
package ru.valvonex.models.groot.filter;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootFilterSubmit extends BaseGrootTrackData {

    public GrootFilterSubmit(int appVersion, int subsiteId) {
        super("filter_submit", appVersion, subsiteId);
    }
}
