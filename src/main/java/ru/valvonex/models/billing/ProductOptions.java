/*
 * Holds the billing state of one item as mapped from JSON: the options it can be bought through,
 * purchases already made, pending purchases and price ranges, each filled from its keyed field.
 * Query methods scan these arrays linearly and return the first match, so the order of the arrays
 * decides ties. The lowest and highest non-trial options per payment method are computed lazily
 * and stored in a sparse array keyed by the method's ordinal. The static merge unions the arrays
 * of two instances into the first, and the createTest factories build fixed instances with one or
 * two entries.
 */
package ru.valvonex.models.billing;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class ProductOptions extends BaseValue {
    private static final String PURCHASE_OPTIONS = "purchase_options";
    private static final String PURCHASES = "purchases";
    private static final String PENDING_PURCHASES = "pending_purchases";
    private static final String PRICE_RANGES = "price_ranges";

    @Value(jsonKey = PURCHASE_OPTIONS)
    public PurchaseOption[] purchase_options;

    @Value(jsonKey = PURCHASES)
    public IviPurchase[] purchases;

    @Value(jsonKey = PENDING_PURCHASES)
    public IviPurchase[] pending_purchases;

    @Value(jsonKey = PRICE_RANGES)
    public PriceRanges price_ranges;

    /**
     * Cache of (lowest, highest) non-trial options per PsMethod, keyed by ordinal.
     * getMinMaxOptionsForPsMethod fills it on the first request for a method and reads it back on
     * later calls without rescanning purchase_options.
     */
    private final SparseArray<Pair<PurchaseOption, PurchaseOption>> mMinMaxOptionsForPsMethod = new SparseArray<>();

    /**
     * Returns the first option whose paid type is the same constant as type, or null when there
     * are no options or none match; isContainProduct turns that null into false.
     */
    public IPurchaseItem optProductByType(final ContentPaidType type) {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (final PurchaseOption purchase_option : purchase_options) {
                if (purchase_option.getPaidType() == type) {
                    return purchase_option;
                }
            }
        }
        return null;
    }

    public boolean isContainProduct(final ContentPaidType type) {
        return optProductByType(type) != null;
    }

    public boolean hasAndroidPsOption() {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (final PurchaseOption option : purchase_options) {
                // Null entries in purchase_options are skipped rather than dereferenced.
                if ((option != null) && option.hasAndroidPaymentOption()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips only purchases that are both temporal and expired, so a non-temporal purchase is
     * returned even when isExpired reports true. isPurchased and getPurchase both reduce to this
     * call.
     */
    public IviPurchase getFirstNotExpiredPurchase() {
        if (!ArrayUtils.isEmpty(purchases)) {
            for (final IviPurchase purchase : purchases) {
                if (!(purchase.isTemporal() && purchase.isExpired())) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * @return true, если есть более 1 опции цены, не считая пробных вариантов и подписок
     */
    public boolean hasSeveralPricesExcludeTrialSvod() {
        int priceOptionsCount = 0;
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (int i = 0; i < purchase_options.length; i++) {
                // Counts only options that are neither trial nor subscription; for example,
                // options trial, 100 and 200 give a count of 2 and so true.
                if ((!purchase_options[i].isTrial()) && (!purchase_options[i].isSubscription())) {
                    priceOptionsCount++;
                }
            }
        }

        return (priceOptionsCount > 1);
    }

    /**
     * Linear minimum by getPriceValue starting from the first option; the strict < keeps the
     * earliest of equally priced options. Returns null for a null or empty array.
     */
    public PurchaseOption getCheapestProduct() {
        PurchaseOption cheapestOption = null;
        if (!ArrayUtils.isEmpty(purchase_options)) {
            cheapestOption = purchase_options[0];
            for (int i = 1; i < purchase_options.length; i++) {
                if (purchase_options[i].getPriceValue() < cheapestOption.getPriceValue()) {
                    cheapestOption = purchase_options[i];
                }
            }
        }

        return cheapestOption;
    }

    /**
     * @return самый дешёвый вариант покупки; пробные варианты и подписки после первого
     * варианта не учитываются
     */
    public PurchaseOption getCheapestProductExcludeTrialSvod() {
        // Same scan as getCheapestProduct, but a later option can win only if it is neither trial
        // nor subscription; for example, prices 300, trial 50 and 100 give the 100 option, because
        // the trial is never compared.
        PurchaseOption cheapestOption = null;
        if (!ArrayUtils.isEmpty(purchase_options)) {
            cheapestOption = purchase_options[0];
            for (int i = 1; i < purchase_options.length; i++) {
                if ((purchase_options[i].getPriceValue() < cheapestOption.getPriceValue()) && (!purchase_options[i].isTrial()) && (!purchase_options[i].isSubscription())) {
                    cheapestOption = purchase_options[i];
                }
            }
        }
        return cheapestOption;
    }

    public boolean isPurchased() {
        return getFirstNotExpiredPurchase() != null;
    }

    /**
     * True when any option has an attached billing purchase whose status is OK; this looks at
     * purchase_options, whereas isPurchased looks at purchases.
     */
    public boolean hasPaidPurchaseOptions() {
        if (purchase_options != null) {
            for (final PurchaseOption option : purchase_options) {
                final BillingPurchase purchase = option.getPurchase();
                if ((purchase != null) && (purchase.status == BillingObjectStatus.OK))
                    return true;
            }
        }
        return false;
    }

    public IviPurchase getPurchase() {
        return getFirstNotExpiredPurchase();
    }

    /**
     * When isPurchased holds, returns the object type of every entry in purchases in array order,
     * expired ones included; otherwise returns an empty array rather than null.
     */
    public ObjectType[] getPurchasedTypes() {
        final ObjectType[] objectTypes;
        if (isPurchased()) {
            objectTypes = new ObjectType[purchases.length];
            for (int i = 0; i < purchases.length; i++) {
                objectTypes[i] = purchases[i].object_type;
            }
        } else {
            objectTypes = new ObjectType[0];
        }
        return objectTypes;
    }

    /**
     * True as soon as any option reports support for one of the given methods; the matching itself
     * happens in PurchaseOption.hasPaymentOptions.
     */
    public boolean hasPaymentOptions(final PsMethod[] psMethods) {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (final PurchaseOption option : purchase_options) {
                if (option.hasPaymentOptions(psMethods)) return true;
            }
        }
        return false;
    }

    public boolean hasPendingPurchases() {
        return !ArrayUtils.isEmpty(pending_purchases);
    }

    /**
     * Returns true when isPurchased is false; otherwise the answer comes from isExpired of
     * purchases[0].
     */
    public boolean isExpired() {
        return !isPurchased() || purchases[0].isExpired();
    }

    /**
     * Returns the first purchase whose object_type is the same constant as type, or null.
     */
    @Nullable
    public IviPurchase getPurchaseByType(@NonNull final ObjectType type) {
        if (!ArrayUtils.isEmpty(purchases)) {
            for (final IviPurchase purchase : purchases) {
                if (purchase.object_type == type) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first trial option that is not a change-card option; getNotTrialPurchaseOption
     * below applies the same change-card exclusion to non-trial options.
     */
    @Nullable
    public PurchaseOption getTrialPurchaseOption() {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (final PurchaseOption purchaseOption : purchase_options) {
                if (purchaseOption.isTrial() && !purchaseOption.isChangeCard) {
                    return purchaseOption;
                }
            }
        }
        return null;
    }

    @Nullable
    public PurchaseOption getNotTrialPurchaseOption() {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (final PurchaseOption purchaseOption : purchase_options) {
                if (!purchaseOption.isTrial() && !purchaseOption.isChangeCard) {
                    return purchaseOption;
                }
            }
        }
        return null;
    }

    public boolean hasEstPurchase() {
        if (!ArrayUtils.isEmpty(purchases)) {
            for (final IviPurchase purchase : purchases) {
                if (purchase.isEst()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reduces to a null check on getTvodPurchase, which returns the first purchase reporting
     * isTvod.
     */
    public boolean hasTvodPurchase() {
        return getTvodPurchase() != null;
    }

    public IviPurchase getTvodPurchase() {
        if (!ArrayUtils.isEmpty(purchases)) {
            for (final IviPurchase purchase : purchases) {
                if (purchase.isTvod()) return purchase;
            }
        }
        return null;
    }

    /**
     * Options take precedence: when purchase_options is non-empty the answer depends on them
     * alone, and purchases are checked only when there are no options. For example, one
     * non-subscription option plus an SVOD purchase gives false.
     */
    public boolean isSubscription() {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (final PurchaseOption purchaseOption : purchase_options) {
                if (purchaseOption.isSubscription()) {
                    return true;
                }
            }

            return false;
        } else if (!ArrayUtils.isEmpty(purchases)) {
            for (final IviPurchase purchase : purchases) {
                if (purchase.isSvod()) {
                    return true;
                }
            }

            return false;
        }
        return false;
    }

    /**
     * Both this getter and getHighestNonTrialPurchaseOption read from the cached pair, so
     * whichever is called first computes it for that method.
     */
    public PurchaseOption getLowestNonTrialPurchaseOption(final PsMethod psMethod) {
        return getMinMaxOptionsForPsMethod(psMethod).first;
    }

    public PurchaseOption getHighestNonTrialPurchaseOption(final PsMethod psMethod) {
        return getMinMaxOptionsForPsMethod(psMethod).second;
    }

    @NonNull
    public Pair<PurchaseOption, PurchaseOption> getMinMaxOptionsForPsMethod(final PsMethod psMethod) {
        // A stored pair is returned as is, without rescanning the options.
        Pair<PurchaseOption, PurchaseOption> minAndMaxOption = mMinMaxOptionsForPsMethod.get(psMethod.ordinal());
        if (minAndMaxOption == null) {
            float minVal = Float.MAX_VALUE;
            float maxVal = Float.MIN_VALUE;
            PurchaseOption opt;
            PurchaseOption minOpt = null;
            PurchaseOption maxOpt = null;
            if (!ArrayUtils.isEmpty(purchase_options)) {
                for (final PurchaseOption option : purchase_options) {
                    // Trial options are excluded, prices come from getPriceValueForPsMethod, and
                    // the strict comparisons keep the earliest option when prices tie.
                    if (!option.isTrial()) {
                        opt = option;
                        float val = opt.getPriceValueForPsMethod(psMethod);
                        if (val < minVal) {
                            minVal = val;
                            minOpt = opt;
                        }
                        if (val > maxVal) {
                            maxVal = val;
                            maxOpt = opt;
                        }
                    }
                }
            }
            // A single non-trial option is both minimum and maximum, so maxOpt is cleared: one
            // option at 299 yields (that option, null), prices 99 and 299 yield (the 99 option,
            // the 299 option), and no non-trial options yield (null, null).
            if (minOpt == maxOpt) maxOpt = null;
            minAndMaxOption = new Pair<>(minOpt, maxOpt);
            mMinMaxOptionsForPsMethod.put(psMethod.ordinal(), minAndMaxOption);
        }
        return minAndMaxOption;
    }

    /**
     * Returns every option whose ownership_type is the same constant as ownerShip, in array order;
     * gives an empty array when none match and null only when purchase_options is null.
     */
    @Nullable
    public PurchaseOption[] findPurchaseOptions(final OwnershipType ownerShip) {
        final PurchaseOption[] options;
        if (purchase_options != null) {
            final List<PurchaseOption> purchaseOptions = new ArrayList<>(purchase_options.length);
            for (final PurchaseOption option : purchase_options) {
                if (option.ownership_type == ownerShip) {
                    purchaseOptions.add(option);
                }
            }
            options = purchaseOptions.toArray(new PurchaseOption[purchaseOptions.size()]);
        } else {
            options = null;
        }
        return options;
    }

    /**
     * Collects options whose paid type is among the given types. An option is added once per
     * matching argument, so passing the same type twice lists it twice. Returns null when the
     * options or the types are null or empty.
     */
    @Nullable
    public PurchaseOption[] findPurchaseOptions(final ContentPaidType... purchasePaidType) {
        final PurchaseOption[] options;
        if ((purchase_options != null) && (purchasePaidType != null) && !ArrayUtils.isEmpty(purchasePaidType)) {
            final List<PurchaseOption> purchaseOptions = new ArrayList<>(purchase_options.length);
            for (final PurchaseOption option : purchase_options) {
                final ContentPaidType paidType = option.getPaidType();
                for (final ContentPaidType type : purchasePaidType) {
                    if (paidType == type) {
                        purchaseOptions.add(option);
                    }
                }
            }
            options = purchaseOptions.toArray(new PurchaseOption[purchaseOptions.size()]);
        } else {
            options = null;
        }
        return options;
    }

    /**
     * Returns the first option matching both quality and ownership as constants, or null.
     */
    @Nullable
    public PurchaseOption findPurchaseOption(final ProductQuality quality, final OwnershipType ownerShip) {
        if (purchase_options != null) {
            for (final PurchaseOption option : purchase_options) {
                if ((option.getQuality() == quality) && (option.ownership_type == ownerShip)) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * String form of the lookup above: it compares the enum tokens with equals and skips options
     * whose quality, quality token or ownership type is null.
     */
    @Nullable
    public PurchaseOption findPurchaseOption(final String quality, final String ownerShip) {
        if (purchase_options != null) {
            for (final PurchaseOption option : purchase_options) {
                if ((option.getQuality() != null) && (option.getQuality().getToken() != null) && (option.getQuality().getToken().equals(quality)) &&
                        (option.ownership_type != null) && (option.ownership_type.getToken().equals(ownerShip))) {
                    return option;
                }
            }
        }
        return null;
    }

    /**
     * When purchases is non-empty the option scan is skipped, so the result is false whether or
     * not a purchase is CONTENT, SEASON or SUBSCRIPTION. With no purchases, options [CONTENT,
     * SUBSCRIPTION] give true and [CONTENT, SEASON] give false; only a mix of content or season
     * with a subscription counts.
     */
    public boolean hasMultiplePaidTypes() {
        boolean hasPurchase = false;
        boolean hasSubscription = false;
        boolean hasContent = false;
        if (!ArrayUtils.isEmpty(purchases)) {
            for (final IviPurchase purchase : purchases) {
                if ((purchase.object_type == ObjectType.CONTENT) || (purchase.object_type == ObjectType.SEASON) || (purchase.object_type == ObjectType.SUBSCRIPTION)) {
                    hasPurchase = true;
                    break;
                }
            }
        } else if (!ArrayUtils.isEmpty(purchase_options)) {
            for (final PurchaseOption purchase : purchase_options) {
                if ((purchase.object_type == ObjectType.CONTENT) || (purchase.object_type == ObjectType.SEASON)) {
                    hasContent = true;
                } else if (purchase.object_type == ObjectType.SUBSCRIPTION) {
                    hasSubscription = true;
                }
            }
        }
        return !hasPurchase && hasSubscription && hasContent;
    }

    /**
     * Returns originalProductOptions changed in place, mergedProductOptions when the original is
     * null, or null when both are null. Each of the three arrays becomes the union of both sides
     * through a HashSet, so duplicates collapse according to the element classes' equals and
     * hashCode, and array order is not kept. price_ranges stays as it was in the original.
     */
    @Nullable
    public static ProductOptions merge(final ProductOptions originalProductOptions, final ProductOptions mergedProductOptions) {
        ProductOptions result = originalProductOptions;
        if (mergedProductOptions != null) {
            if (originalProductOptions == null) {
                result = mergedProductOptions;
            } else {
                Collection<PurchaseOption> purchaseOptions = new HashSet<>();
                Collections.addAll(purchaseOptions, originalProductOptions.purchase_options);
                Collections.addAll(purchaseOptions, mergedProductOptions.purchase_options);
                originalProductOptions.purchase_options = ArrayUtils.<PurchaseOption>toArray(purchaseOptions, PurchaseOption.class);

                Collection<IviPurchase> purchases = new HashSet<>();
                Collections.addAll(purchases, originalProductOptions.purchases);
                Collections.addAll(purchases, mergedProductOptions.purchases);
                originalProductOptions.purchases = ArrayUtils.<IviPurchase>toArray(purchases, IviPurchase.class);

                // The same set is cleared and reused so that entries from purchases do not carry
                // over into pending_purchases.
                purchases.clear();
                Collections.addAll(purchases, originalProductOptions.pending_purchases);
                Collections.addAll(purchases, mergedProductOptions.pending_purchases);
                originalProductOptions.pending_purchases = ArrayUtils.<IviPurchase>toArray(purchases, IviPurchase.class);
            }
        }
        return result;
    }

    /**
     * True when any option's getObjectType is the same constant as objectType.
     */
    public boolean hasObjectType(ObjectType objectType) {
        if (!ArrayUtils.isEmpty(purchase_options)) {
            for (PurchaseOption option : purchase_options) {
                if (option.getObjectType() == objectType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Test factories: each builds a fresh instance with a single array set and leaves the other
     * fields null.
     */
    public static ProductOptions createTestSubscription() {
        final ProductOptions result = new ProductOptions();
        result.purchases = new IviPurchase[] {
                IviPurchase.createTestSubscription()
        };
        return result;
    }

    public static ProductOptions createTestSubscriptionOptions() {
        final ProductOptions result = new ProductOptions();
        result.purchase_options = new PurchaseOption[] {
                PurchaseOption.createTestSubscriptionOption(false)
        };
        return result;
    }

    public static ProductOptions createTestOptions() {
        final ProductOptions result = new ProductOptions();
        result.purchase_options = new PurchaseOption[] {
                PurchaseOption.createTestOption(false)
        };
        return result;
    }

    public static ProductOptions createTestMultiplePaidTypesOptions() {
        final ProductOptions result = new ProductOptions();
        result.purchase_options = new PurchaseOption[] {
                PurchaseOption.createTestSubscriptionOption(false),
                PurchaseOption.createTestOption(false)
        };
        return result;
    }

    /**
     * Returns the first option flagged isChangeCard, or null when no option is flagged; the loop
     * stops at the first match.
     */
    public PurchaseOption getChangeCardPurchaseOption() {
        PurchaseOption changeCardOption = null;
        for (PurchaseOption purchaseOption : purchase_options) {
            if (purchaseOption.isChangeCard) {
                changeCardOption = purchaseOption;
                break;
            }
        }
        return changeCardOption;
    }
}
