/*
 * Base for video-watch events: the constructor puts playback props (watch id, online flag,
 * quality, page, end-screen variant and type) at once and keeps the content context, so
 * fillPropsParams can later add A/B test and placement props. Subclasses pass the event name;
 * GrootTrailerWatch passes online as true.
 */
package ru.valvonex.models.groot;

import android.text.TextUtils;

import ru.valvonex.models.content.GrootContentContext;

abstract public class GrootVideoWatch extends BaseContentGrootData {

    private final GrootContentContext mContentContext;

    public GrootVideoWatch(String methodName,
                           int major, int minor,
                           String page,
                           GrootContentContext contentContext,
                           String watchId,
                           boolean online,
                           String type,
                           String quality,
                           int endscreenVariant, String endscreenType) {
        super(methodName, major, minor, contentContext);

        putPropsParam("watch_id", watchId);
        putPropsParam("online", online);
        // the content type is sent as quality_load
        putPropsParam("quality_load", type);
        putPropsParam("quality", quality);
        putPropsParam("page", page);
        putPropsParam("endscreen_variant", endscreenVariant);
        putPropsParam("endscreen_type", endscreenType);

        mContentContext = contentContext;
    }

    @Override
    protected void fillPropsParams() {
        super.fillPropsParams();

        // The abtest prop is skipped when mAbTest is null or empty.
        if (!TextUtils.isEmpty(mAbTest)) {
            putPropsParam("abtest", mAbTest);
        }

        // A null context adds no placement props; a field equal to -1 counts as unset and is left
        // out, so position -1 with sectionPosition 2 sends only section_position=2.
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
            // The object id goes under the context's own prop name, so it needs both a non-empty
            // name and an id other than -1.
            if (!TextUtils.isEmpty(mContentContext.objectIdPropName) && mContentContext.objectId != -1) {
                putPropsParam(mContentContext.objectIdPropName, mContentContext.objectId);
            }
        }

    }
}
