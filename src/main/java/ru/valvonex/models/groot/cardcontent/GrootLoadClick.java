/*
 * Card-content "load_click" event; all its props come from GrootCardContentData's flags and
 * content context.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootLoadClick extends GrootCardContentData {

    public GrootLoadClick(int major, int minor, GrootContentContext contentContext, boolean hasReview, boolean hasTrailer) {
        super("load_click", major, minor, contentContext, hasReview, hasTrailer);
    }

}
