/*
 * Describes a promo item read from JSON, in which the type string decides which typed field
 * receives object_info. The custom read clears the three typed fields, then reads object_info as
 * ShortContentInfo for content or compilation, as CollectionInfo for collection, or as
 * PromoCatalogFilters for catalog filters. Any other type leaves all three null. Because read
 * branches on the type field, type has to be set before read runs. The is* checks pair the type
 * with a non-null typed field, so a promo counts as content or a collection only after read has
 * filled that field.
 */
package ru.valvonex.models.promo;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.PromoCatalogFilters;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.processor.Value;

public final class Promo extends BaseValue implements CustomJsonable {

    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String OBJECT_ID = "object_id";
    private static final String OBJECT_INFO = "object_info";
    private static final String IMAGES = "images";
    private static final String AUTOPLAY = "autoplay";
    private static final String LINK = "link";
    private static final String PX_AUDIT = "px_audit";
    private static final String CLICK_AUDIT = "click_audit";

    public static final String TYPE_COLLECTION = "collection";
    public static final String TYPE_MOBILE_CATALOG_FILTERS = "mobile_catalog_filters";
    public static final String TYPE_CONTENT = "content";
    public static final String TYPE_COMPILATION = "compilation";
    public static final String TYPE_SEASON = "season";
    public static final String TYPE_MOBILE_PROMO = "mobile_promo";
    public static final String TYPE_MOBILE_PROMO_ACTION = "mobile_promo_action";

    @Value(jsonKey = ID)
    public int id;

    @Value(jsonKey = TYPE)
    public String type;

    @Value(jsonKey = OBJECT_ID)
    public int object_id;

    @Value(alternatives = {ShortContentInfo.class, CollectionInfo.class, PromoCatalogFilters.class},
        jsonKey = Promo.OBJECT_INFO)
    public Object object_info;

    // ReadAlternative for object_info
    @Value
    public ShortContentInfo object_info_ShortContentInfo;
    @Value
    public CollectionInfo object_info_CollectionInfo;
    @Value
    public PromoCatalogFilters object_info_PromoCatalogFilters;

    @Value(jsonKey = IMAGES)
    public PromoImage[] images;

    @Value(jsonKey = AUTOPLAY)
    public boolean autoplay = false;

    @Value(jsonKey = LINK)
    public String link = null;

    @Value(jsonKey = PX_AUDIT)
    public String[] px_audit = null;

    @Value(jsonKey = CLICK_AUDIT)
    public String[] click_audit = null;

    @Override
    public void read(JsonableReader jr) throws IOException {
        // Clearing first means a reused object cannot keep a typed object_info left over from an
        // earlier type.
        object_info_ShortContentInfo = null;
        object_info_CollectionInfo = null;
        object_info_PromoCatalogFilters = null;

        // Content and compilation both read into ShortContentInfo; isContent and isCompilation
        // tell them apart by the type string alone.
        if (TYPE_CONTENT.equals(type) || TYPE_COMPILATION.equals(type)) {
            object_info_ShortContentInfo = (ShortContentInfo) jr.readObject(OBJECT_INFO, ShortContentInfo.class);
        } else if (TYPE_COLLECTION.equals(type)) {
            object_info_CollectionInfo = (CollectionInfo) jr.readObject(OBJECT_INFO, CollectionInfo.class);
        } else if (TYPE_MOBILE_CATALOG_FILTERS.equals(type)) {
            object_info_PromoCatalogFilters = (PromoCatalogFilters) jr.readObject(OBJECT_INFO, PromoCatalogFilters.class);
        }
    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {
        // Writes only the generic object_info value, not the typed copies that read fills.
        jw.writeObject(OBJECT_INFO, object_info);
    }

    /**
     * Returns the first image whose contentFormat equals the given format, or null when images is
     * null or nothing matches. Comparing with contentFormat.equals means a null argument never
     * matches.
     */
    public PromoImage getImage(String format) {
        if (images != null) {
            for (PromoImage image : images) {
                if (image.contentFormat.equals(format)) {
                    return image;
                }
            }
        }
        return null;
    }

    public String getImageUrl(String format) {
        final PromoImage image = getImage(format);
        return image != null
                ? image.url
                : null;
    }

    /**
     * Both the plain mobile promo and its action variant count as advertisements; isAction narrows
     * the check to the action variant.
     */
    public boolean isAdvertisement() {
        return TYPE_MOBILE_PROMO.equals(type)
                || TYPE_MOBILE_PROMO_ACTION.equals(type);
    }

    public boolean isAction() {
        return TYPE_MOBILE_PROMO_ACTION.equals(type);
    }

    public boolean isContent() {
        return object_info_ShortContentInfo != null
                && TYPE_CONTENT.equals(type);
    }

    public boolean isCompilation() {
        return object_info_ShortContentInfo != null
                && TYPE_COMPILATION.equals(type);
    }

    public boolean isContentOrCompilation() {
        return isContent() || isCompilation();
    }

    /**
     * Unlike the other typed checks, season requires no object_info, because read fills no typed
     * field for that type.
     */
    public boolean isSeason() {
        return TYPE_SEASON.equals(type);
    }

    public boolean isCollection() {
        return object_info_CollectionInfo != null
                && TYPE_COLLECTION.equals(type);
    }

    public boolean isMobileCatalogFilters() {
        return object_info_PromoCatalogFilters != null
                && TYPE_MOBILE_CATALOG_FILTERS.equals(type);
    }
}
