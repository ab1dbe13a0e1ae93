/*
 * Card "page_view" event that adds fake=1 and preordable=1 only when those flags are true, after
 * the base class has put its card props.
 */
package ru.valvonex.models.groot.cardcontent;

import ru.valvonex.models.content.GrootContentContext;

public final class GrootCardPageView extends GrootCardContentData {

    public GrootCardPageView(int major, int minor, GrootContentContext contentContext, boolean fake, boolean preOrder, boolean hasReview, boolean hasTrailer) {
        super("page_view", major, minor, contentContext, hasReview, hasTrailer);

        if (fake) {
            putPropsParam("fake", 1);
        }
        if (preOrder) {
            putPropsParam("preordable", 1);
        }
    }

}
