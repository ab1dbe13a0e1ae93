/*
 * Card-content "share_method_click" event; the chosen share method is not added, only the base
 * card props.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootShareMethodClick extends GrootCardContentData {

    public GrootShareMethodClick(int major, int minor, GrootContentContext contentContext, boolean hasReview, boolean hasTrailer) {
        super("share_method_click", major, minor, contentContext, hasReview, hasTrailer);
    }

}
