/*
 * Wraps a prebuilt track-param map as an abr_segment_watch event; the map supplies every prop.
 */
package ru.valvonex.models.groot;

import java.util.Map;

public class GrootAbrSegmentWatch extends BaseGrootTrackData {

    public GrootAbrSegmentWatch(Map<String, Object> trackParam)
    {
        super("abr_segment_watch", trackParam);
    }

}
