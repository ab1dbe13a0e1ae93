/*
 * Models one purchase record: who bought which object, how it is owned and paid for, its renewal
 * settings and six timestamps. Plain fields are bound by @Value; the timestamps are marked
 * serverField, filled by read from ISO 8601 strings and written back by write only when non-zero.
 * Predicates built on these fields classify the purchase (isEst, isTvod, isSvod) and tell whether
 * it has expired or sits in a renewal retry window, comparing stored times with
 * System.currentTimeMillis. Equality and hashing use id alone.
 */
package ru.valvonex.models.billing;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.DateUtils;

public final class IviPurchase extends BaseValue implements CustomJsonable {
    private static final String USER_ID = "user_id";
    private static final String ID = "id";
    private static final String OBJECT_TYPE = "object_type";
    private static final String OBJECT_ID = "object_id";
    private static final String FINISH_TIME = "finish_time";
    private static final String OWNERSHIP_TYPE = "ownership_type";
    private static final String PAYMENT_INFO = "payment_info";
    private static final String OBJECT_TITLE = "object_title";
    private static final String OPTIONS = "options";
    private static final String STATUS = "status";
    private static final String IS_PREORDER = "is_preorder";
    private static final String IS_TRIAL_ACTIVE = "is_trial_active";
    private static final String OBJECT_INFO = "object_info";
    private static final String RENEW_ENABLED = "renew_enabled";
    private static final String RENEWAL_INITIAL_PERIOD = "renewal_initial_period";
    private static final String OBJECT_INFO_COMPILATION = "compilation";
    private static final String RENEWAL_PRICE = "renewal_price";
    private static final String RENEW_PERIOD_SECONDS = "renew_period_seconds";
    private static final String PURCHASE_TIME = "purchase_time";
    private static final String UPDATE_TIME = "update_time";
    private static final String FIRSH_WATCH_TIME = "first_watch_time";
    private static final String START_TIME = "start_time";
    private static final String NEXT_RENEWAL_TRY_TIME = "next_renewal_try_time";
    private static final String RENEWAL_STATUS_CHANGE = "renewal_status_change";

    @Value(jsonKey = USER_ID)
    public int user_id;

    @Value(jsonKey = ID)
    public int id;

    @Value(fieldIsEnum = true, jsonKey = OBJECT_TYPE)
    public ObjectType object_type;

    @Value(jsonKey = OBJECT_ID)
    public int object_id;

    /**
     * These time fields are compared with System.currentTimeMillis, so they hold epoch
     * milliseconds; write treats zero as unset.
     */
    @Value(serverField = true)
    public long finish_time;

    @Value(serverField = true)
    public long purchase_time;

    @Value(serverField = true)
    public long update_time;

    @Value(serverField = true)
    public long first_watch_time;

    @Value(serverField = true)
    public long start_time;

    @Value(serverField = true)
    public long next_renewal_try_time;

    @Value(fieldIsEnum = true, jsonKey = OWNERSHIP_TYPE)
    public OwnershipType ownership_type;

    @Value(jsonKey = PAYMENT_INFO)
    public PaymentInfo paymentInfo;

    @Value(jsonKey = OBJECT_TITLE)
    public String object_title;

    @Value(jsonKey = RENEW_ENABLED)
    public boolean renew_enabled;

    @Value(jsonKey = RENEW_PERIOD_SECONDS)
    public int renew_period_seconds;

    @Value(jsonKey = RENEWAL_PRICE)
    public float renewal_price;

    @Value(jsonKey = RENEWAL_INITIAL_PERIOD)
    public int renewal_initial_period;

    @Value(jsonKey = OPTIONS)
    public CustomParams options;

    @Value(fieldIsEnum = true, jsonKey = STATUS)
    public BillingObjectStatus status;

    @Value(jsonKey = IS_PREORDER)
    public boolean is_preorder;

    @Value(jsonKey = IS_TRIAL_ACTIVE)
    public boolean is_trial_active;

    @Value(jsonKey = OBJECT_INFO)
    public ShortContentInfo object_info;

    /**
     * Delegates to status, so only NEW and OK give true.
     */
    public boolean isSuccessful() {
        return status.isSuccessful();
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        // Each of the six time fields is read as an ISO 8601 string and converted to a long here.
        finish_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(FINISH_TIME));
        purchase_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(PURCHASE_TIME));
        update_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(UPDATE_TIME));
        first_watch_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(FIRSH_WATCH_TIME));
        start_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(START_TIME));
        next_renewal_try_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(NEXT_RENEWAL_TRY_TIME));

        // Only a SEASON purchase that already has object_info gets the compilation swap; other
        // purchases keep object_info as it was.
        if (object_type == ObjectType.SEASON && object_info != null) {
            // keep the season data of the outer object and parse the nested compilation into a new one
            int season = object_info.season;
            int videoCompilationId = object_info.videoCompilationId;
            // findValue searches the whole JSON tree of this purchase, so it returns the first
            // compilation field at any depth, not only one under object_info.
            final JsonNode node = reader.getData().findValue(OBJECT_INFO_COMPILATION);
            // Without a compilation node, the season's own object_info stays untouched.
            if (node != null) {
                object_info = JacksonJsoner.readObject(node.traverse(), node, ShortContentInfo.class);
                // The saved season number and compilation id are copied onto the new object,
                // replacing whatever the compilation JSON held, and needReload is set.
                object_info.videoCompilationId = videoCompilationId;
                object_info.needReload = true;
                object_info.season = season;
            }
        }
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        // Timestamps are written only when AllFields is false, and each zero timestamp is skipped,
        // so unset times produce no key.
        if (!writer.AllFields) {
            if (finish_time != 0) {
                writer.writeString(FINISH_TIME, DateUtils.formatIso8601Date(finish_time));
            }
            if (purchase_time != 0) {
                writer.writeString(PURCHASE_TIME, DateUtils.formatIso8601Date(purchase_time));
            }
            if (update_time != 0) {
                writer.writeString(UPDATE_TIME, DateUtils.formatIso8601Date(update_time));
            }
            if (first_watch_time != 0) {
                writer.writeString(FIRSH_WATCH_TIME, DateUtils.formatIso8601Date(first_watch_time));
            }
            if (start_time != 0) {
                writer.writeString(START_TIME, DateUtils.formatIso8601Date(start_time));
            }
            if (next_renewal_try_time != 0) {
                writer.writeString(NEXT_RENEWAL_TRY_TIME, DateUtils.formatIso8601Date(next_renewal_try_time));
            }
        }
    }

    public boolean hasFirstWatchTime() {
        return first_watch_time > 0;
    }

    public boolean isTemporal() {
        return ownership_type == OwnershipType.TEMPORAL;
    }

    /**
     * Counts a temporal purchase as expired from one minute before finish_time: with finish_time =
     * now + 30000, 30000 <= 60000 gives true. Non-temporal ownership never counts as expired.
     */
    public boolean isExpired() {
        return isTemporal() && (finish_time <= System.currentTimeMillis() + 60 * 1000L); //plus one minute
    }

    /**
     * Needs renewal on, a retry time still ahead, the purchase expired by isExpired, and version
     * info present with rebilling not disabled; a null mVersionInfo gives false.
     */
    public boolean isOnRenewalRetryPhase(VersionInfo mVersionInfo) {
        return renew_enabled && next_renewal_try_time > System.currentTimeMillis() && isExpired() && mVersionInfo != null && !mVersionInfo.disabled_rebilling;
    }

    /**
     * Unlike isOnRenewalRetryPhase, this compares finish_time with the current moment directly,
     * with no one-minute margin, no ownership check and no version info.
     */
    public boolean isRenewalRetryPhase() {
        return renew_enabled && next_renewal_try_time > System.currentTimeMillis() && (finish_time < System.currentTimeMillis());
    }

    /**
     * True while renewal is on and the purchase has not expired, or has expired but a retry is
     * still scheduled in the future.
     */
    public boolean isRenewEnable() {
        return renew_enabled && (!isExpired() || next_renewal_try_time > System.currentTimeMillis());
    }

    /**
     * Any ownership other than TEMPORAL, including ETERNAL, UNKNOWN and null, counts as
     * non-temporal here.
     */
    public boolean isEst() {
        return !isTemporal() &&
                (object_type == ObjectType.CONTENT || object_type == ObjectType.SEASON || object_type == ObjectType.COLLECTION);
    }

    /**
     * Only temporal content or seasons; temporal collections do not qualify.
     */
    public boolean isTvod() {
        return isTemporal() && (object_type == ObjectType.CONTENT || object_type == ObjectType.SEASON);
    }

    public boolean isSvod() {
        return object_type == ObjectType.SUBSCRIPTION;
    }

    public static IviPurchase createTestSubscription() {
        final IviPurchase purchase = new IviPurchase();
        purchase.object_type = ObjectType.SUBSCRIPTION;
        purchase.ownership_type = OwnershipType.TEMPORAL;
        // 60 * 60 * 24 * 1000 is 86,400,000 ms, one day, and fits in an int before being widened
        // to long.
        purchase.finish_time = System.currentTimeMillis() + 60 * 60 * 24 * 1000; //plus one day
        purchase.paymentInfo = PaymentInfo.createTestCardPaymentInfo();
        return purchase;
    }

    public static IviPurchase createTestRenewalSubscription() {
        final IviPurchase purchase = new IviPurchase();
        purchase.renew_enabled = true;

        purchase.object_type = ObjectType.SUBSCRIPTION;
        purchase.ownership_type = OwnershipType.TEMPORAL;
        // With finish time set to now, isExpired is already true, and once a millisecond passes
        // isRenewalRetryPhase is true until the retry a day later.
        purchase.finish_time = System.currentTimeMillis();
        purchase.next_renewal_try_time = purchase.finish_time + 60 * 60 * 24 * 1000; //plus one day
        purchase.paymentInfo = PaymentInfo.createTestCardPaymentInfo();
        return purchase;
    }

    /**
     * Two purchases are equal when their ids match, whatever their other fields; hashCode returns
     * that same id so the two stay consistent.
     */
    @Override
    public boolean equals(Object another) {
        return (another instanceof IviPurchase) && (((IviPurchase) another).id == this.id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * True when paid through the CARDS key, or through the IVI or CERTIFICATE method with a
     * positive account id; for example, ps_method CERTIFICATE with account_id 0 gives false. A
     * null paymentInfo gives false.
     */
    public boolean isPaydByCard() {
        return paymentInfo != null && (paymentInfo.ps_key == PsKey.CARDS
                || (paymentInfo.account_id > 0
                && (paymentInfo.ps_method == PsMethod.IVI
                || paymentInfo.ps_method == PsMethod.CERTIFICATE)));
    }
}
