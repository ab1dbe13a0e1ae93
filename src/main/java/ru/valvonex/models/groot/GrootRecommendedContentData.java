package ru.valvonex.models.groot;

/**
 * Class implementing recommended content observation
 */
public final class GrootRecommendedContentData extends BaseGrootTrackData {

    /**
     * Used by the shorter constructor, so those events report section_position 1.
     */
    private static final int DEFAULT_SECTION_POSITION = 1;
    private static final int INVALID_POSITION = -1;

    /**
     * Same as the full constructor, with sectionPosition fixed at DEFAULT_SECTION_POSITION.
     */
    public GrootRecommendedContentData(String eventName, int major, int minor, int collectionId, boolean isShowContent,
                                       int contentId, int position, int contentPosition) {
        this(eventName, major, minor, collectionId, isShowContent, contentId, position, contentPosition, DEFAULT_SECTION_POSITION);
    }

    /**
     * The same as def constructor, but here for analysis it's possible to use additional parameter: section_position
     *
     * @param eventName       the name of the event
     * @param major           app version
     * @param minor           subsite id
     * @param collectionId    collection Id
     * @param isShowContent   true if compilation, false is a movie
     * @param contentId       id of the object (compilation or movie)
     * @param position        position, not sent when INVALID_POSITION
     * @param contentPosition index of object in the section
     * @param sectionPosition index of section
     */
    public GrootRecommendedContentData(String eventName, int major, int minor, int collectionId, boolean isShowContent,
                                       int contentId, int position, int contentPosition, int sectionPosition) {
        super(eventName, major, minor);

        putPropsParam("collection_id", collectionId);
        // Only one of the two keys is sent. isShowContent true gives "compilation_id", false gives
        // "content_id".
        putPropsParam(isShowContent ? "compilation_id" : "content_id", contentId);
        // Pass INVALID_POSITION (-1) to leave "position" out. contentPosition and sectionPosition
        // are always sent.
        if (position != INVALID_POSITION) {
            putPropsParam("position", position);
        }
        putPropsParam("content_position", contentPosition);
        putPropsParam("section_position", sectionPosition);
    }

    /**
     * Adds "content_id" alongside an existing "compilation_id" when the event was built with
     * isShowContent true.
     */
    public void setContentIdForCollection(int contentId) {
        putPropsParam("content_id", contentId);
    }

}
