/*
 * Video-watch event fixed to the content_watch name. It passes every argument unchanged to
 * GrootVideoWatch, including page, context, watch id, online flag, content type, quality and the
 * end-screen values.
 */
package ru.valvonex.models.groot;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootContentWatch extends GrootVideoWatch {

    public GrootContentWatch(int appVersion, int subsiteId, String page, final GrootContentContext grootContentContext,
                             String watchId, boolean online, String contentType, String quality, int endscreen, String playerEndscreenType) {
        super("content_watch", appVersion, subsiteId, page, grootContentContext, watchId, online, contentType, quality, endscreen, playerEndscreenType);
    }

}
