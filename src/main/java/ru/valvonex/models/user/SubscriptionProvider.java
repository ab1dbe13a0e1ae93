package ru.valvonex.models.user;

import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.PsMethod;
import ru.valvonex.models.billing.PurchaseOption;

/**
 * Source of the subscription's options and purchases.
 */
public interface SubscriptionProvider {

    ProductOptions getSubscriptionOptions();

    boolean hasSubscriptionPaymentOptions(PsMethod[] psMethods);

    PurchaseOption getSubscriptionPurchaseOption();

    IviPurchase[] getSubscriptionPurchases();

    IviPurchase getActiveSubscription();

    boolean hasActiveSubscription();
}
