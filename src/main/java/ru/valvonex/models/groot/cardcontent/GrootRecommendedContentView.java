/*
 * Sends "hydra.c2c.view" with the section position as its only prop beyond the base ones.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.groot.BaseGrootTrackData;

public class GrootRecommendedContentView extends BaseGrootTrackData {
    public GrootRecommendedContentView(int major, int minor, int sectionPosition) {
        super("hydra.c2c.view", major, minor);

        putPropsParam("section_position", sectionPosition);
    }
}
