/*
 * Sends "hydra.c2c.click" with the item's position within its section and the section position,
 * without any content context.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootRecommendedContentClick extends BaseGrootTrackData {
    public GrootRecommendedContentClick(int major, int minor, boolean isShowContent, int contentId, int contentPosition, int sectionPosition) {
        super("hydra.c2c.click", major, minor);

        // The key depends on isShowContent: true sends compilation_id, false sends content_id.
        putPropsParam(isShowContent ? "compilation_id" : "content_id", contentId);
        putPropsParam("content_position", contentPosition);
        putPropsParam("section_position", sectionPosition);
    }
}
