/*
 * Card-content "rate_add" event that adds the given rate as a "rate" prop after the base card
 * props.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootRateContent extends GrootCardContentData {

    public GrootRateContent(int major, int minor, GrootContentContext contentContext, int rate, boolean hasReview, boolean hasTrailer) {
        super("rate_add", major, minor, contentContext, hasReview, hasTrailer);

        putPropsParam("rate", rate);
    }
}
