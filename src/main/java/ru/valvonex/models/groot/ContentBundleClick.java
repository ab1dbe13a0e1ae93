/*
 * Tracks a content bundle click, sending the content and collection ids as props without checking
 * them against any sentinel.
 */
package ru.valvonex.models.groot;

public class ContentBundleClick extends BaseGrootTrackData {

    public ContentBundleClick(int appVersion, int subsiteId, int contentId, int collectionId) {
        super("content_bundle_click", appVersion, subsiteId);
        putPropsParam("content_id", contentId);
        putPropsParam("collection_id", collectionId);
    }

}
