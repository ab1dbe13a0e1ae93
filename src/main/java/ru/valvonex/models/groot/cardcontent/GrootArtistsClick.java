/*
 * Card-content "artists_click" event; GrootCardContentData adds the review and trailer flags and
 * the context placement props.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootArtistsClick extends GrootCardContentData {

    public GrootArtistsClick(int major, int minor, GrootContentContext contentContext, boolean hasReview, boolean hasTrailer) {
        super("artists_click", major, minor, contentContext, hasReview, hasTrailer);
    }

}
