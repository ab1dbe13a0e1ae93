/*
 * Adds content-related props to a tracking event: content, season and compilation ids, the rotator
 * id, the main promo id and the monetisation flags. The content and rotator come either from a
 * required IContent or from an optional GrootContentContext. Missing values are held as INVALID_ID
 * or null. fillPropsParams runs when the event's props are built, and adds only the values that
 * are present.
 */
package ru.valvonex.models.groot;

import java.util.Map;

import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.content.IContent;
import ru.valvonex.utils.Assert;

public abstract class BaseContentGrootData extends BaseGrootTrackData {

    /**
     * Sentinel meaning "no id"; both the rotator id and the ids read from the content are compared
     * against it.
     */
    protected static final int INVALID_ID = -1;

    private final int mRotatorId;
    private final IContent mContent;

    public BaseContentGrootData(String eventName, int appVersion, int subsiteId, IContent content) {
        super(eventName, appVersion, subsiteId);

        // This constructor requires content and never sets a rotator id; the context-based
        // constructors accept a null context instead.
        Assert.assertNotNull(content);
        mContent = content;
        mRotatorId = INVALID_ID;
    }

    public BaseContentGrootData(String eventName, int appVersion, int subsiteId, GrootContentContext grootContentContext) {
        super(eventName, appVersion, subsiteId);

        // A null context leaves both content and rotator unset, so only the promo id can be added
        // later.
        if (grootContentContext != null) {
            mContent = grootContentContext.content;
            mRotatorId = grootContentContext.rotatorId;
        } else {
            mContent = null;
            mRotatorId = INVALID_ID;
        }
    }

    public BaseContentGrootData(String eventName, GrootContentContext grootContentContext, Map<String, Object> trackParams) {
        super(eventName, trackParams);

        if (grootContentContext != null) {
            mContent = grootContentContext.content;
            mRotatorId = grootContentContext.rotatorId;
        } else {
            mContent = null;
            mRotatorId = INVALID_ID;
        }
    }

    @Override
    protected void fillPropsParams() {
        super.fillPropsParams();

        // Only positive promo ids are sent, so 0 is omitted, unlike the other ids, which are
        // skipped only when they equal -1.
        if (mCurrentMainPromoId > 0) {
            putPropsParam("promo_id", mCurrentMainPromoId);
        }
        if (mRotatorId != INVALID_ID) {
            putPropsParam("rotator_id", mRotatorId);
        }
        if (mContent != null) {
            addContentIds();
            // Each monetisation flag is sent as 1 when true and left out entirely when false.
            if (mContent.hasAvod()) {
                putPropsParam("m_avod", 1);
            }
            if (mContent.hasEst()) {
                putPropsParam("m_est", 1);
            }
            if (mContent.hasTvod()) {
                putPropsParam("m_tvod", 1);
            }
            if (mContent.hasSvod()) {
                putPropsParam("m_svod", 1);
            }
        }
    }

    /**
     * Collections report their own id as collection_id and never as content_id. For example, a
     * collection whose getId returns 42 yields collection_id 42 and no content_id. Compilation and
     * season ids are added independently of that choice.
     */
    private void addContentIds() {
        final int contentId = mContent.getId();
        final int seasonId = mContent.getSeasonId();
        final int medialinkId = mContent.getCompilationId();
        final int collectionId = mContent.getId();
        if (mContent.isCollection()) {
            putPropsParam("collection_id", collectionId);
        } else if (contentId != INVALID_ID) {
            putPropsParam("content_id", contentId);
        }
        if (medialinkId != INVALID_ID) {
            putPropsParam("compilation_id", medialinkId);
        }
        if (seasonId != INVALID_ID) {
            putPropsParam("season_id", seasonId);
        }
    }

}
