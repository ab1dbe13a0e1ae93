package ru.valvonex.models.groot;

/**
 * Class implementing promo element observation
 */
public final class GrootPromoData extends BaseGrootTrackData {


    /**
     * @param eventName        the name of promo observation event
     * @param major            app version
     * @param minor            subsite id
     * @param promoId          promo container ID
     * @param objectIdPropName name of property which contains id of the object = item in a promo
     * @param objectId         element ID
     * @param position         element position
     * @param sectionPosition  section position
     */
    public GrootPromoData(String eventName, int major, int minor, int promoId, String objectIdPropName, int objectId, int position, int sectionPosition) {
        // All four props are always put, with no -1 filtering as in the context-based events.
        super(eventName, major, minor);

        putPropsParam("promo_id", promoId);
        // The key is whatever objectIdPropName the caller gives.
        putPropsParam(objectIdPropName, objectId);
        putPropsParam("position", position);
        putPropsParam("section_position", sectionPosition);
    }
}
