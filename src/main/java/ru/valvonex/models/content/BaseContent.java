/*
 * Holds the core fields of a content item mapped from JSON keys and answers questions about it:
 * whether it can be shown here, which paid models it offers, whether it is bought, and whether it
 * may be downloaded. Paid-model checks hand content_paid_types to ContentPaidType. Purchase and
 * expiry checks go through productOptions, and a missing productOptions counts as not bought.
 * After mapping, read derives isVideo from kind. The download rules build on each other:
 * isOnlyForESTEnableDownload splits content into an EST-only branch and a branch gated by
 * vr_allow_download and the paid model.
 */
package ru.valvonex.models.content;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

/**
 * Модель базового контента.
 */
@SuppressWarnings("unused")
public class BaseContent extends BaseValue implements CustomJsonable, IContent {

    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String DURATION_MINUTES = "duration_minutes";
    private static final String YEAR = "year";
    private static final String ORIG_TITLE = "orig_title";
    private static final String COUNTRY = "country";
    private static final String IVI_RATING_10 = "ivi_rating_10";
    private static final String IMDB_RATING = "imdb_rating";
    private static final String KP_RATING = "kp_rating";
    private static final String WATCH_TIME = "watch_time";
    private static final String CATEGORIES = "categories";
    private static final String COLLECTION_CATEGORY_ID = "collection_category_id";
    private static final String GENRES = "genres";
    public static final String KIND = "kind";
    private static final String UNAVAILABLE_ON_CURRENT_SUBSITE = "unavailable_on_current_subsite";
    private static final String FAKE = "fake";
    private static final String CONTENT_PAID_TYPES = "content_paid_types";
    private static final String PREORDERABLE = "preorderable";
    private static final String RESTRICT = "restrict";
    private static final String PURCHASABLE = "purchasable";
    private static final String AIRPLAY_AVAILABILITY = "airplay_availability";
    private static final String ALLOW_DOWNLOAD = "allow_download";
    private static final String VR_ALLOW_DOWNLOAD = "vr_allow_download";
    private static final String ER_ALLOW_DOWNLOAD = "er_allow_download";

    /**
     * These are the codes stored in kind. kind starts at -1, which matches none of them, so until
     * kind is filled in, isCollection is false and isVideo stays true.
     */
    public static final int KIND_MOVIE = 1;
    public static final int KIND_COMPILATION = 2;
    public static final int KIND_PERSON = 3;
    public static final int KIND_COLLECTION = 4;

    @Value(jsonKey = ID, uniqueField = true)
    public int id;

    @Value(jsonKey = TITLE, uniqueField = true)
    public String title;

    @Value(jsonKey = DESCRIPTION)
    public String description;

    @Value(jsonKey = DURATION_MINUTES)
    public int duration_minutes;

    @Value(jsonKey = YEAR)
    public int year = 0;

    @Value(jsonKey = ORIG_TITLE)
    public String orig_title;

    @Value(jsonKey = KIND, uniqueField = true)
    public int kind = -1;

    @Value(jsonKey = IVI_RATING_10)
    public float ivi_rating_10 = 0f;

    @Value(jsonKey = KP_RATING)
    public float kp_rating = 0f;

    @Value(jsonKey = IMDB_RATING)
    public float imdb_rating = 0f;

    @Value(jsonKey = WATCH_TIME)
    public int watch_time;

    @Value(jsonKey = CATEGORIES)
    public int[] categories;

    @Value(jsonKey = COLLECTION_CATEGORY_ID)
    public int collection_category;

    @Value(jsonKey = GENRES)
    public int[] genres;

    @Value(jsonKey = UNAVAILABLE_ON_CURRENT_SUBSITE)
    public boolean unavailable_on_current_subsite = false;

    @Value(jsonKey = FAKE)
    public boolean fake = false;

    /**
     * This array drives every has* paid-type check below except hasMultiplePaidTypes.
     */
    @Value(fieldIsEnum = true, jsonKey = CONTENT_PAID_TYPES)
    public ContentPaidType[] content_paid_types;

    @Value(jsonKey = PREORDERABLE)
    public boolean preorderable = false;

    @Value(jsonKey = COUNTRY)
    public int country = -1;

    @Value(jsonKey = RESTRICT)
    public int restrict = 0;

    @Value(jsonKey = PURCHASABLE)
    public boolean purchasable = false;

    @Value
    public boolean lightAllowedDownload = false;

    @Value
    public ProductOptions productOptions = null;

    @Value(jsonKey = AIRPLAY_AVAILABILITY)
    public boolean airplay_availability;

    @Value(jsonKey = ALLOW_DOWNLOAD)
    public boolean allow_download;

    @Value(jsonKey = VR_ALLOW_DOWNLOAD)
    public boolean vr_allow_download;

    @Value(jsonKey = ER_ALLOW_DOWNLOAD)
    public boolean er_allow_download;

    @Value
    public boolean isVideo = true;

    /**
     * Lazily built cache behind getRestrictText.
     */
    private String mRestrictText;

    @Override
    public void write(JsonableWriter writer) throws JSONException {
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        // This runs as the custom JSON-reading step and relies on kind already holding its parsed
        // value. Only KIND_COMPILATION makes isVideo false; any other kind, including the default
        // -1, leaves it true.
        isVideo = kind != KIND_COMPILATION;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Base content has no compilation or season, so both ids are always -1 here.
     */
    @Override
    public int getCompilationId() {
        return -1;
    }

    @Override
    public int getSeasonId() {
        return -1;
    }

    /**
     * Content counts as available only when none of the three blocking flags is set. For example,
     * a preorderable item is unavailable even when it is not marked unavailable on the current
     * subsite.
     */
    @Override
    public boolean isAvailable() {
        return !unavailable_on_current_subsite && !fake && !preorderable;
    }

    @Override
    public boolean hasAvod() {
        return ContentPaidType.hasAvod(content_paid_types);
    }

    @Override
    public boolean hasEst() {
        return ContentPaidType.hasEst(content_paid_types);
    }

    @Override
    public boolean hasTvod() {
        return ContentPaidType.hasTvod(content_paid_types);
    }

    @Override
    public boolean hasSvod() {
        return ContentPaidType.hasSvod(content_paid_types);
    }

    @Override
    public boolean hasFree() {
        return ContentPaidType.hasFree(content_paid_types);
    }

    @Override
    public boolean hasPaid() {
        return ContentPaidType.hasPaid(content_paid_types);
    }

    @Override
    public boolean hasBlockbuster() {
        return ContentPaidType.hasBlockbuster(content_paid_types);
    }

    /**
     * Unlike the other has* checks, this reads productOptions rather than content_paid_types, and
     * it is false when productOptions is null.
     */
    @Override
    public boolean hasMultiplePaidTypes() {
        return productOptions != null && productOptions.hasMultiplePaidTypes();
    }

    @Override
    public boolean isCartoon() {
        return hasCategory(17);
    }

    @Override
    public boolean isSerial() {
        return hasCategory(15);
    }

    @Override
    public boolean isMovie() {
        return hasCategory(14);
    }

    @Override
    public boolean isCollection() {
        return kind == KIND_COLLECTION;
    }

    /**
     * Does a linear scan of categories for an exact match, and an empty categories array gives
     * false.
     */
    private boolean hasCategory(int category) {
        if (!ArrayUtils.isEmpty(categories)) {
            for (int cat : categories) {
                if (cat == category) {
                    return true;
                }
            }
        }
        return false;
    }

    public IviPurchase getPurchase() {
        return productOptions != null ? productOptions.getPurchase() : null;
    }

    /**
     * True only when productOptions exists, reports a purchase, and the purchase from getPurchase
     * has not expired. If productOptions reports purchased but getPurchase returns null, isExpired
     * is true, so this returns false.
     */
    public boolean isPurchased() {
        return productOptions != null && productOptions.isPurchased() && !isExpired();
    }

    public IviPurchase getFirstNotExpiredPurchase() {
        return productOptions != null ? productOptions.getFirstNotExpiredPurchase() : null;
    }

    /**
     * A missing purchase counts as expired, so content that was never bought reports true here.
     */
    public boolean isExpired() {
        final IviPurchase purchase = getPurchase();
        return purchase == null || purchase.isExpired();
    }

    /**
     * True either when a free paid type is offered or when the item is bought and not expired, so
     * a bought TVOD title also returns true.
     */
    public boolean isFree() {
        return hasFree() || isPurchased();
    }

    public boolean isPaid() {
        return hasPaid();
    }

    /**
     * Appends a plus sign to the number, so 16 gives "16+" and 0 gives "0+".
     */
    public static String createRestrictText(int restrict) {
        return restrict + "+";
    }

    /**
     * The text is built once from restrict on the first call and reused afterwards, so it reflects
     * restrict as it was at that first call.
     */
    public String getRestrictText() {
        if (mRestrictText == null) {
            mRestrictText = createRestrictText(restrict);
        }
        return mRestrictText;
    }

    /**
     * Download is possible at all only if the item is available, allow_download is set, and at
     * least one of vr_allow_download or er_allow_download is set. The rule methods below then
     * decide which purchase or subscription unlocks it.
     */
    public boolean isEnableDownload() {
        return isAvailable() && allow_download && (vr_allow_download || er_allow_download);
    }

    /**
     * True when only er_allow_download is set and the content offers EST. This selects the EST
     * branch, and both the TVOD and the AVOD/SVOD rules require it to be false.
     */
    public boolean isOnlyForESTEnableDownload() {
        return !vr_allow_download && er_allow_download && hasEst();
    }

    /**
     * The TVOD path needs vr_allow_download, a TVOD offer and a TVOD purchase in productOptions,
     * and a null productOptions yields false.
     */
    public boolean isTvodDownloadRuleAllow() {
        return !isOnlyForESTEnableDownload()
                && vr_allow_download
                && hasTvod()
                && productOptions != null
                && productOptions.hasTvodPurchase();
    }

    /**
     * The EST path is allowed only on the EST-only branch, and only when productOptions holds an
     * EST purchase.
     */
    public boolean isEstDownloadRuleAllow() {
        return isOnlyForESTEnableDownload()
                && productOptions != null && productOptions.hasEstPurchase();
    }

    /**
     * The caller supplies whether an active subscription exists, and the flag must be true even
     * for free content. Because isFree also counts an unexpired purchase, a bought item still
     * needs the flag here.
     */
    public boolean isAvodSvodDownloadRuleAllow(final boolean isHasActiveSubscription) {
        return !isOnlyForESTEnableDownload()
                && vr_allow_download
                && (isFree() || hasSvod())
                && isHasActiveSubscription;
    }
}
