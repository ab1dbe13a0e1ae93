/*
 * Event named "filter_appbar_tap", built from app version and subsite id with no props of its own.
 */
package ru.valvonex.models.groot.filter;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootFilterAppBarTap extends BaseGrootTrackData {

    public GrootFilterAppBarTap(int appVersion, int subsiteId) {
        super("filter_appbar_tap", appVersion, subsiteId);
    }
}
