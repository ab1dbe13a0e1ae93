/*
 * Card-content "awards_click" event; GrootCardContentData adds the review and trailer flags and
 * the context placement props.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootAwardsClick extends GrootCardContentData {

    public GrootAwardsClick(int major, int minor, GrootContentContext contentContext, boolean hasReview, boolean hasTrailer) {
        super("awards_click", major, minor, contentContext, hasReview, hasTrailer);
    }

}
