/*
 * Card-content "wantsee_add" event, the counterpart of wantsee_remove, carrying only the base card
 * props.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootWantSeeAdd extends GrootCardContentData {



    public GrootWantSeeAdd(int major, int minor, GrootContentContext contentContext, boolean hasReview, boolean hasTrailer) {
        super("wantsee_add", major, minor, contentContext, hasReview, hasTrailer);
    }

}
