package ru.valvonex.models.groot;

import android.text.TextUtils;

import java.util.Map;

import ru.valvonex.models.content.GrootContentContext;

/**
 * Page view event. The page's contentContext is optional; when it is present, its fields are added
 * to props in fillPropsParams rather than at construction.
 */
public final class GrootPageViewData extends GrootPageData {
    private final GrootContentContext mContentContext;

    /**
     * Context fields holding this value are left out of props.
     */
    private static final int INVALID_ID = -1;

    /**
     *
     * @param major  app version
     * @param minor  subsite id
     * @param genreId genreId
     * @param page current page
     */
    public GrootPageViewData(int major, int minor, int genreId, String page) {
        // Delegates with no context, so only the "genre" prop is added here, beside whatever the
        // base puts.
        this(major, minor, page, null);
        putPropsParam("genre", genreId);
    }

    /**
     * Call it for pages without additional user action from user.
     *
     * @param major     app version
     * @param minor     subsite id
     * @param page      page, page=type.action
     */
    public GrootPageViewData(int major, int minor, String page) {
        this(major, minor, page, null);
    }

    /**
     * Call it for pages performed from a specific page or by the user actions
     *
     * @param major         app version
     * @param minor         subsite id
     * @param page          page, page=type.action
     * @param contentContext the page where the user came from
     */
    public GrootPageViewData(int major, int minor, String page, GrootContentContext contentContext) {
        super("page_view", major, minor, page);
        mContentContext = contentContext;
    }

    /**
     * Built from a ready params map; the context is null, so fillPropsParams adds nothing beyond
     * the base.
     */
    public GrootPageViewData(String subsiteName, Map<String, Object> params) {
        super("page_view", subsiteName, params);
        mContentContext = null;
    }

    /**
     * Fills data, which will be put into event params (props). Override it to add  your data.
     */
    @Override
    protected void fillPropsParams() {
        super.fillPropsParams();
        // Each context field is sent only when it is set. For example, rotatorId -1 means no
        // "promo_id" prop at all.
        if (mContentContext != null) {
            if (mContentContext.rotatorId != INVALID_ID) {
                putPropsParam("promo_id", mContentContext.rotatorId);
            }
            if (mContentContext.position != INVALID_ID) {
                putPropsParam("position", mContentContext.position);
            }
            if (mContentContext.sectionPosition != INVALID_ID) {
                putPropsParam("section_position", mContentContext.sectionPosition);
            }
            // The prop key comes from the context itself. It needs a non-empty name and an id
            // other than -1, or neither is sent.
            if (!TextUtils.isEmpty(mContentContext.objectIdPropName) && mContentContext.objectId != INVALID_ID) {
                putPropsParam(mContentContext.objectIdPropName, mContentContext.objectId);
            }
        }
    }
}
