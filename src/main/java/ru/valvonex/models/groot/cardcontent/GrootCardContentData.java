/*
 * Base for card-content events built on BasePaymentGrootData. After the super call, the
 * constructor stores the review and trailer flags and the content context, then adds their props
 * at once. has_trailer and has_review are sent as 1 only when true and are omitted when false.
 * Subclasses supply the event name and may add their own props once super returns.
 */
package ru.valvonex.models.groot.cardcontent;

import android.text.TextUtils;

import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.groot.payment.BasePaymentGrootData;

abstract public class GrootCardContentData extends BasePaymentGrootData {

    private final boolean mHasReview;
    private final boolean mHasTrailer;

    private final GrootContentContext mContentContext;

    public GrootCardContentData(String methodName, int major, int minor, GrootContentContext contentContext,
                                boolean hasReview, boolean hasTrailer) {
        super(methodName, major, minor, contentContext);

        mHasReview = hasReview;
        mHasTrailer = hasTrailer;
        mContentContext = contentContext;

        // Must run after the fields are set, because initParams reads them.
        initParams();
    }

    private void initParams() {
        if (mHasTrailer) {
            putPropsParam("has_trailer", 1);
        }
        if (mHasReview) {
            putPropsParam("has_review", 1);
        }

        // A null context adds no placement props; any context field equal to -1 counts as unset
        // and is not sent.
        if (mContentContext != null) {
            if (mContentContext.rotatorId != -1) {
                putPropsParam("promo_id", mContentContext.rotatorId);
            }
            if (mContentContext.position != -1) {
                putPropsParam("position", mContentContext.position);
            }
            if (mContentContext.sectionPosition != -1) {
                putPropsParam("section_position", mContentContext.sectionPosition);
            }
            if (!TextUtils.isEmpty(mContentContext.objectIdPropName) && mContentContext.objectId != -1) {
                putPropsParam(mContentContext.objectIdPropName, mContentContext.objectId);
            }
        }
    }


}
