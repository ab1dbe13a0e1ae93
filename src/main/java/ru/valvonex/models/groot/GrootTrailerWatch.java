package ru.valvonex.models.groot;

import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.utils.Assert;

/**
 * trailer_watch event. The context passed in describes the parent content that owns the trailer,
 * not the trailer itself.
 */
public final class GrootTrailerWatch extends GrootVideoWatch {

    private final int mTrailerId;

    /**
     * Constructor of trailer_watch event
     *
     * @param major             app version
     * @param minor             subsite id
     * @param page              page from which the user watched content
     * @param trailerId         id of the trailer
     * @param parentContentContext content which owns the watched trailer
     * @param watchId           playback session ID
     * @param type              content type
     * @param quality           quality in which user watched
     * @param endscreenVariant  end screen variant
     * @param endscreenType     end screen type
     */
    public GrootTrailerWatch(int major, int minor, String page, int trailerId, GrootContentContext parentContentContext,
                             String watchId, String type, String quality, int endscreenVariant, String endscreenType) {
        // online is always true for trailers. The parent context also feeds the inherited
        // promo_id, position, section_position and object id props.
        super("trailer_watch",
                major, minor,
                page,
                parentContentContext,
                watchId,
                true,
                type,
                quality,
                endscreenVariant, endscreenType);

        mTrailerId = trailerId;

        final int parentContentId;
        final int parentCompilationId;
        if (parentContentContext != null) {
            // A non-null parent context must carry content, because its ids are read right below.
            Assert.assertNotNull(parentContentContext.content);
            parentContentId = parentContentContext.content.getId();
            parentCompilationId = parentContentContext.content.getCompilationId();
        } else {
            // No parent context is treated like an unset id, so neither parent prop is sent.
            parentContentId = -1;
            parentCompilationId = -1;
        }

        // An id of -1 from the content is treated as unset and not sent.
        if (parentContentId != -1) {
            putPropsParam("parent_content_id", parentContentId);
        }
        if (parentCompilationId != -1) {
            putPropsParam("parent_compilation_id", parentCompilationId);
        }
    }

    @Override
    protected void fillPropsParams() {
        super.fillPropsParams();
        // The trailer id is put as "content_id" after the base props have been filled.
        putPropsParam("content_id", mTrailerId);
    }
}
