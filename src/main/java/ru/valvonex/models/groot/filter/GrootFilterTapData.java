/*
 * Event named "filter_tap", built from app version and subsite id with no props of its own.
 */
package ru.valvonex.models.groot.filter;

import ru.valvonex.models.groot.BaseGrootTrackData;

public final class GrootFilterTapData extends BaseGrootTrackData {
    public GrootFilterTapData(int appVersion, int subsiteId) {
        super("filter_tap", appVersion, subsiteId);
    }
}
