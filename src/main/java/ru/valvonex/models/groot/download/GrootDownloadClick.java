/*
 * Builds the "load_click" event from app version and subsite id, adding content and compilation
 * ids only when they are not -1.
 */
package ru.valvonex.models.groot.download;

import ru.valvonex.models.groot.BaseGrootTrackData;

public final class GrootDownloadClick extends BaseGrootTrackData {
    public GrootDownloadClick(int appVersion, int subsiteId, int contentId, int compilationId) {
        super("load_click", appVersion, subsiteId);
        if (contentId != -1) {
            putPropsParam("content_id", contentId);
        }
        if (compilationId != -1) {
            putPropsParam("compilation_id", compilationId);
        }
    }
}
