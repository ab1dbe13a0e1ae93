/*
 * Sends poster_click with whatever content ids, rotator id and monetisation flags
 * BaseContentGrootData derives from the optional context.
 */
package ru.valvonex.models.groot;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootClickPoster extends BaseContentGrootData {

    public GrootClickPoster(int appVersion, int subsiteId, final GrootContentContext grootContentContext) {
        super("poster_click", appVersion, subsiteId, grootContentContext);
    }

}
