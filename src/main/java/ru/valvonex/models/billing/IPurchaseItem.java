/*
 * Declares what a purchasable item exposes to billing code: price and currency, overall or per
 * payment method, product identity, type and quality, custom parameters, and a BillingPurchase
 * held through getPurchase and setPurchase.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.content.ContentPaidType;

public interface IPurchaseItem {

    String getCurrency();

    float getPriceValue();

    float getPriceValueForPsMethod(PsMethod psMethod);

    ContentPaidType getPaidType();

    String getProductId();

    CustomParams getCustomParams();

    BillingPurchase getPurchase();

    void setPurchase(BillingPurchase oPurchase);

    String getName();

    ProductQuality getQuality();

    ObjectType getObjectType();

    boolean hasActivePaymentOptions(PsMethod psMethod);

    String getReadablePrice();

    String getReadablePriceForPsMethod(PsMethod currentPsMethod);

    int getContentId();

    String generatePayload(int currentPsMethod, int representation);

    boolean isPreorder();

    boolean isTrial();
}
