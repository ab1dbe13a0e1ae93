/*
 * Models one purchasable offer whose public fields carry @Value JSON keys from the constants
 * below, and answers the purchase interface's questions about price, content kind and payment
 * methods. Payment options are grouped by payment method in getPaymentOptions, which builds and
 * caches one filtered list per method; every other payment-option query reads that list. An option
 * counts as active when its payment_system_account is non-null. Prices come from price_ranges or
 * from the per-method option, and ordering, equality and hashing prefer option_hash.
 */
package ru.valvonex.models.billing;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.ParseUtils;

public final class PurchaseOption extends BaseValue implements IPurchaseItem, Comparable<PurchaseOption> {
    private static final String PAYMENT_OPTIONS = "payment_options";
    private static final String PRODUCT_TITLE = "product_title";
    private static final String BONUS_TEXT = "bonus_text";
    private static final String CURRENCY = "currency";
    private static final String RENEWAL_PRICE = "renewal_price";
    private static final String DURATION = "duration";
    private static final String OBJECT_ID = "object_id";
    private static final String PREORDER = "preorder";
    private static final String OBJECT_TYPE = "object_type";
    private static final String CHANGE_CARD = "change_card";
    private static final String TRIAL = "trial";
    private static final String RENEWAL_INITIAL_PERIOD = "renewal_initial_period";
    private static final String OPTION_HASH = "option_hash";
    private static final String OWNERSHIP_TYPE = "ownership_type";
    private static final String PRICE_RANGES = "price_ranges";
    private static final String RENEW_PERIOD_SECONDS = "renew_period_seconds";
    private static final String PRODUCT_IDENTIFIER = "product_identifier";
    private static final String PRICE = "price";
    private static final String QUALITY = "quality";

    @Value(jsonKey = PAYMENT_OPTIONS)
    public PaymentOption[] payment_options;

    @Value(jsonKey = PRODUCT_TITLE)
    public String product_title;

    @Value(jsonKey = BONUS_TEXT)
    public String bonus_text;

    @Value(jsonKey = RENEWAL_PRICE)
    public String renewal_price;

    @Value(jsonKey = CURRENCY)
    public String currency;

    @Value(jsonKey = DURATION)
    public int duration;

    @Value(jsonKey = OBJECT_TYPE, fieldIsEnum = true)
    public ObjectType object_type;

    @Value(jsonKey = OBJECT_ID)
    public int object_id;

    @Value(jsonKey = PREORDER)
    public boolean preorder;

    @Value(jsonKey = CHANGE_CARD)
    public boolean isChangeCard;

    @Value(jsonKey = TRIAL)
    public boolean trial;

    @Value(jsonKey = RENEWAL_INITIAL_PERIOD)
    public int renewal_initial_period;

    @Value(jsonKey = OPTION_HASH)
    public String option_hash;

    @Value(jsonKey = OWNERSHIP_TYPE, fieldIsEnum = true)
    public OwnershipType ownership_type;

    @Value(jsonKey = PRICE_RANGES)
    public PriceRanges price_ranges;

    @Value(jsonKey = RENEW_PERIOD_SECONDS)
    public int renew_period_seconds;

    @Value(jsonKey = PRODUCT_IDENTIFIER)
    public String product_identifier;

    @Value(jsonKey = PRICE)
    public String price;

    @Value(jsonKey = QUALITY, fieldIsEnum = true)
    public ProductQuality quality;

    /**
     * Has no jsonKey; it is set and read through setPurchase and getPurchase.
     */
    @Value
    public BillingPurchase billing_purchase;

    /**
     * Cache of per-method option lists, filled lazily by getPaymentOptions and never cleared, so
     * later changes to payment_options do not reach a method already looked up.
     */
    private final EnumMap<PsMethod, List<PaymentOption>> psMethodOptionsMap = new EnumMap<>(PsMethod.class);

    /**
     * Test helper with the same options as createTestOption, marked as a temporal subscription so
     * getPaidType gives SVOD and isTemporal is true.
     */
    public static PurchaseOption createTestSubscriptionOption(boolean isSingle) {
        PurchaseOption option = createTestOption(isSingle);
        option.object_type = ObjectType.SUBSCRIPTION;
        option.ownership_type = OwnershipType.TEMPORAL;
        return option;
    }

    /**
     * Test helper whose first option uses SMS; when isSingle is false an ANDROID option is
     * appended, giving two options with different methods.
     */
    public static PurchaseOption createTestOption(boolean isSingle) {
        PurchaseOption option = new PurchaseOption();
        PaymentOption opt = PaymentOption.createTestOption(PsMethod.SMS);
        option.payment_options = isSingle ?
                new PaymentOption[]{opt} :
                new PaymentOption[]{opt, PaymentOption.createTestOption(PsMethod.ANDROID)};
        return option;
    }

    public boolean hasAndroidPaymentOption() {
        return getPaymentOption(PsMethod.ANDROID) != null;
    }

    @Nullable
    public PaymentOption getIviPaymentOption() {
        return getPaymentOption(PsMethod.IVI);
    }

    /**
     * Each option is compared with element 0, so at least two options are needed; [SMS, SMS,
     * ANDROID] returns true when it reaches index 2.
     */
    public boolean hasDifferentPsMethods() {
        if (payment_options != null && payment_options.length > 1) {
            PsMethod method = payment_options[0].ps_method;
            for (int i = 1; i < payment_options.length; i++) {
                if (payment_options[i].ps_method != method) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    public PaymentOption getActivePaymentOption() {
        // Walks methods in PsMethod declaration order, so when several methods have an active
        // option the one declared first wins.
        for (PsMethod psMethod : PsMethod.values()) {
            final PaymentOption activePaymentOption = getActivePaymentOption(psMethod);
            if (activePaymentOption != null) return activePaymentOption;
        }

        return null;
    }

    @Nullable
    public PaymentOption getActivePaymentOption(PsMethod method) {
        for (PaymentOption paymentOption : getPaymentOptions(method)) {
            if (paymentOption.payment_system_account != null) {
                return paymentOption;
            }
        }

        return null;
    }

    /**
     * Null when the method has no option left after filtering, otherwise the first such option in
     * payment_options order.
     */
    @Nullable
    public PaymentOption getPaymentOption(PsMethod ps_method) {
        List<PaymentOption> options = getPaymentOptions(ps_method);
        return options.isEmpty() ? null : options.get(0);
    }

    /**
     * Returns the cached list itself, built on the first call for a method: that method's options
     * whose ps_key is not UNKNOWN, in array order. The result is an empty list, never null, when
     * payment_options is null or nothing matches.
     */
    public List<PaymentOption> getPaymentOptions(PsMethod ps_method) {
        List<PaymentOption> options = psMethodOptionsMap.get(ps_method);
        if (options == null) {
            options = new ArrayList<>();
            if (payment_options != null) {
                for (PaymentOption paymentOption : payment_options) {
                    if (paymentOption.ps_method == ps_method && paymentOption.ps_key != PsKey.UNKNOWN) {
                        options.add(paymentOption);
                    }
                }
            }
            psMethodOptionsMap.put(ps_method, options);
        }
        return options;
    }

    /**
     * Complement of getActivePaymentOptions: a new list of this method's options that have no
     * payment_system_account.
     */
    @NonNull
    public List<PaymentOption> getNotActivePaymentOptions(PsMethod ps_method) {
        final List<PaymentOption> notActiveOptions = new ArrayList<>();

        for (PaymentOption paymentOption : getPaymentOptions(ps_method)) {
            if (paymentOption.payment_system_account == null) {
                notActiveOptions.add(paymentOption);
            }
        }

        return notActiveOptions;
    }

    @Override
    public boolean hasActivePaymentOptions(PsMethod ps_method) {
        for (PaymentOption paymentOption : getPaymentOptions(ps_method)) {
            if (paymentOption.payment_system_account != null) {
                return true;
            }
        }
        return false;
    }

    public List<PaymentOption> getActivePaymentOptions(PsMethod ps_method) {
        final List<PaymentOption> activePaymentOptions = new ArrayList<>();

        for (PaymentOption paymentOption : getPaymentOptions(ps_method)) {
            if (paymentOption.payment_system_account != null) {
                activePaymentOptions.add(paymentOption);
            }
        }

        return activePaymentOptions;
    }

    @NonNull
    @Override
    public CustomParams getCustomParams() {
        // The interface form uses the ANDROID method.
        return getCustomParams(PsMethod.ANDROID);
    }

    @NonNull
    public CustomParams getCustomParams(PsMethod ps_method) {
        PaymentOption opt = getPaymentOption(ps_method);
        // CustomParams.EMPTY stands in when the method has no usable option, which keeps the
        // result non-null.
        return opt != null ? opt.purchase_params : CustomParams.EMPTY;
    }

    @Override
    public int getContentId() {
        return object_id;
    }

    @Override
    public String getProductId() {
        return product_identifier;
    }

    @Override
    public String getReadablePrice() {
        // Minimum of user_price as received, or "0" when price_ranges or its user_price is
        // missing.
        return (price_ranges != null && price_ranges.user_price != null) ? price_ranges.user_price.min : "0";
    }

    @Override
    public float getPriceValue() {
        // Parses that same minimum; missing ranges or unparsable text give 0.
        return (price_ranges != null && price_ranges.user_price != null) ? ParseUtils.tryParseFloat(price_ranges.user_price.min, 0) : 0;
    }

    @Override
    public String getReadablePriceForPsMethod(PsMethod psMethod) {
        // Assumes getPaymentOption finds an option for psMethod; that option's own user_price wins
        // over the overall minimum.
        PaymentOption paymentOption = getPaymentOption(psMethod);
        return paymentOption.user_price != null ? paymentOption.user_price : getReadablePrice();
    }

    @Override
    public float getPriceValueForPsMethod(PsMethod psMethod) {
        PaymentOption paymentOption = getPaymentOption(psMethod);
        // A null parse result falls back to getPriceValue.
        Float result = ParseUtils.tryParseFloat(paymentOption.user_price);
        return result != null ? result : getPriceValue();
    }

    @Override
    public String generatePayload(int app_version, int user_id) {
        // The payload holds app_version, user_id and product_identifier, plus content_id for
        // anything but subscriptions. A JSONException stops the remaining puts, and the partly
        // built object is still returned.
        final JSONObject data = new JSONObject();

        try {
            data.put("app_version", app_version);
            data.put("user_id", user_id);

            if (object_type != ObjectType.SUBSCRIPTION) {
                data.put("content_id", getContentId());
            }

            data.put("product_identifier", product_identifier);
        } catch (JSONException ignored) {
        }

        return data.toString();
    }

    @Override
    public ContentPaidType getPaidType() {
        // Subscriptions are SVOD; other items are EST unless ownership is TEMPORAL, which gives
        // TVOD, so a null ownership_type also yields EST.
        return object_type == ObjectType.SUBSCRIPTION ? ContentPaidType.SVOD :
                ownership_type != OwnershipType.TEMPORAL ? ContentPaidType.EST :
                        ContentPaidType.TVOD;
    }

    @Override
    public String getName() {
        return product_title;
    }

    public boolean isTemporal() {
        return ownership_type == OwnershipType.TEMPORAL;
    }

    public boolean isSubscription() {
        return object_type == ObjectType.SUBSCRIPTION;
    }

    public boolean isSeason() {
        return object_type == ObjectType.SEASON;
    }

    @Override
    public ProductQuality getQuality() {
        return quality;
    }

    @Override
    public boolean isPreorder() {
        return preorder;
    }

    @Override
    public boolean isTrial() {
        return trial;
    }

    @Override
    public ObjectType getObjectType() {
        return object_type;
    }

    @Override
    public void setPurchase(BillingPurchase purchase) {
        billing_purchase = purchase;
    }

    @Override
    public BillingPurchase getPurchase() {
        return billing_purchase;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    /**
     * True if any listed method has a usable option; an array that ArrayUtils.isEmpty reports as
     * empty gives false.
     */
    public boolean hasPaymentOptions(PsMethod[] psMethods) {
        if (!ArrayUtils.isEmpty(psMethods)) {
            for (PsMethod psMethod : psMethods) {
                if (getPaymentOption(psMethod) != null) return true;
            }
        }

        return false;
    }

    public int getTrialNumDays() {
        // 86400 seconds in a day
        return renewal_initial_period / 86400;
    }

    /**
     * Current time plus renewal_initial_period seconds, then one more day; a 604800-second period
     * yields a date 8 days ahead.
     */
    public Calendar getNextPayDay() {
        final Calendar nextPayDay = Calendar.getInstance();
        nextPayDay.add(Calendar.SECOND, renewal_initial_period);
        nextPayDay.add(Calendar.DAY_OF_YEAR, 1);
        return nextPayDay;
    }

    @Override
    public int compareTo(@NonNull PurchaseOption another) {
        // Scales the price difference to hundredths, truncates it to int and negates it, so higher
        // prices sort first. For 299 against 199, prev is 10000 and the result is -10000, which
        // places the 299 option earlier. Differences under 0.01 compare as 0.
        final int prev = another == null ? -1 : another == this ? 0 : (int) (100 * (getPriceValue() - another.getPriceValue()));
        return -prev;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PurchaseOption) {
            final PurchaseOption other = (PurchaseOption) o;
            // Uses option_hash only when both sides have one; if either lacks it, object_type,
            // ownership_type, quality and trial are compared instead.
            if (option_hash != null && other.option_hash != null) {
                return option_hash.equals(other.option_hash);
            } else {
                return object_type == other.object_type
                        && ownership_type == other.ownership_type
                        && quality == other.quality
                        && trial == other.trial;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses the option_hash hash when present, otherwise sums the three enum hashes; trial is
        // not part of the sum.
        return option_hash != null ? option_hash.hashCode() :
                object_type.hashCode() + ownership_type.hashCode() + quality.hashCode();
    }
}
