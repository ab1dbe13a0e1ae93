/*
 * Card "trailers_click" event that always passes hasTrailer as true, so has_trailer=1 is always
 * sent.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootTrailersClick extends GrootCardContentData {

    public GrootTrailersClick(int major, int minor, GrootContentContext contentContext, boolean hasReview) {
        super("trailers_click", major, minor, contentContext, hasReview, true);
    }

}
