/*
 * Content event for continue-watching that adds a continuewatching prop, sent as 1 or 0, to the
 * content props.
 */
package ru.valvonex.models.groot;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootContinueWatching extends BaseContentGrootData {

    public GrootContinueWatching(int appVersion, int subsiteId, GrootContentContext grootContentContext, boolean isContinueWatching) {
        super("continue_watch", appVersion, subsiteId, grootContentContext);

        putPropsParam("continuewatching", isContinueWatching ? 1 : 0);
    }

}
