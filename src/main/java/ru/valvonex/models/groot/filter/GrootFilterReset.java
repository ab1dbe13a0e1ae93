/*
 * Event named "filter_reset", built from app version and subsite id with no props of its own.
 */
package ru.valvonex.models.groot.filter;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootFilterReset extends BaseGrootTrackData {

    public GrootFilterReset(int appVersion, int subsiteId) {
        super("filter_reset", appVersion, subsiteId);
    }
}
