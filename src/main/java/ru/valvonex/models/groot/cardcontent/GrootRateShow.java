/*
 * Card-content "rate_click" event with only the base card props; no rate value is sent here.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootRateShow extends GrootCardContentData {

    public GrootRateShow(int major, int minor, GrootContentContext contentContext, boolean hasReview, boolean hasTrailer) {
        super("rate_click", major, minor, contentContext, hasReview, hasTrailer);


    }
}
