package ru.valvonex.models.groot;

import java.util.Map;

/**
 * Class implementing observation of the event.
 */
public final class GrootTrackData extends BaseGrootTrackData {

    /**
     * Constructor for observations from the application
     *
     * @param methodName - name of the event.
     * @param major      - app version
     * @param minor      - subsite id
     * @param lib        - module which sent track event
     */
    public GrootTrackData(String methodName, int major, int minor, String lib) {
        // lib names the module that sent the event and goes to the base unchanged.
        super(methodName, major, minor, lib);
    }

    /**
     * @param methodName - name of the event.
     * @param major      - app version
     * @param minor      - subsite id
     */
    public GrootTrackData(String methodName, int major, int minor) {
        // Same event without a lib value.
        super(methodName, major, minor);
    }

    /**
     * @param methodName - name of the event.
     * @param params     - track parameters.
     */
    public GrootTrackData(String methodName, Map<String, Object> params) {
        // For callers that already hold the full params map.
        super(methodName, params);

    }
}
