/*
 * Card-content "wantsee_remove" event, the counterpart of wantsee_add, carrying only the base card
 * props.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootWantSeeRemove extends GrootCardContentData {

    public GrootWantSeeRemove(int major, int minor, GrootContentContext contentContext, boolean hasReview, boolean hasTrailer) {
        super("wantsee_remove", major, minor, contentContext, hasReview, hasTrailer);
    }

}
