/*
 * Tracks a caller-named event from a ready params map, adding nothing.
 */
package ru.valvonex.models.groot;

import java.util.Map;

public class GrootPlayerData extends BaseGrootTrackData {
    public GrootPlayerData(String methodName, Map<String, Object> params) {
        super(methodName, params);
    }
}
