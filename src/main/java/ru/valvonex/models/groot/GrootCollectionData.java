/*
 * Collection event carrying the collection id with its position and section position; each value
 * is sent as given, with no sentinel check.
 */
package ru.valvonex.models.groot;

public final class GrootCollectionData extends BaseGrootTrackData {

    public GrootCollectionData(String eventName, int appVersion, int subsiteId, int collectionId, int position, int sectionPosition) {
        super(eventName, appVersion, subsiteId);

        putPropsParam("collection_id", collectionId);
        putPropsParam("position", position);
        putPropsParam("section_position", sectionPosition);
    }

}
