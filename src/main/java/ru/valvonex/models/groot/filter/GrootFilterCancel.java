/*
 * Event named "filter_cancel", built from app version and subsite id with no props of its own.
 */
package ru.valvonex.models.groot.filter;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootFilterCancel extends BaseGrootTrackData {

    public GrootFilterCancel(int appVersion, int subsiteId) {
        super("filter_cancel", appVersion, subsiteId);
    }
}
