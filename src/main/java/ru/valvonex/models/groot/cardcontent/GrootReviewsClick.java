/*
 * Card "reviews_click" event that always passes hasReview as true, so has_review=1 is always sent.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootReviewsClick extends GrootCardContentData {

    public GrootReviewsClick(int major, int minor, GrootContentContext contentContext, boolean hasTrailer) {
        super("reviews_click", major, minor, contentContext, true, hasTrailer);
    }

}
