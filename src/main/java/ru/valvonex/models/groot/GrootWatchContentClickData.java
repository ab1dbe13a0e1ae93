package ru.valvonex.models.groot;

import ru.valvonex.models.content.GrootContentContext;

/**
 * Event of a click on watching content
 */
public final class GrootWatchContentClickData extends BaseContentGrootData {

    /**
     * @param major       app version
     * @param minor       subsite id
     * @param contentContext information about the clicked object. See GrootContentContext for details.
     */
    public GrootWatchContentClickData(int major, int minor, GrootContentContext contentContext) {
        // The whole context goes to the base; this class adds no props of its own.
        super("watchcontent_click", major, minor, contentContext);
    }
}
