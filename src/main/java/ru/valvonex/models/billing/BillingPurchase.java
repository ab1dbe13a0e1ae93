/*
 * Holds a billing purchase result whose fields are bound to JSON keys by @Value annotations, with
 * status read through the BillingObjectStatus token mapping.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class BillingPurchase extends BaseValue {
    private final static String REDIRECT_URL = "redirect_url";
    private final static String CREDIT_ID = "credit_id";
    private static final String STATUS = "status";
    private static final String PURCHASE_ID = "purchase_id";

    @Value(jsonKey = REDIRECT_URL)
    public String redirect_url;
    @Value(jsonKey = CREDIT_ID)
    public int credit_id;
    @Value(jsonKey = PURCHASE_ID)
    public int purchase_id;
    @Value(fieldIsEnum = true, jsonKey = STATUS)
    public BillingObjectStatus status;

    /**
     * Delegates to the status, so only NEW and OK give true.
     */
    public boolean isSuccessful() {
        return status.isSuccessful();
    }

    /**
     * Builds an in-memory purchase with status OK or FAIL and a fixed purchase id; redirect_url
     * stays null and credit_id zero.
     */
    public static BillingPurchase createTestBillingPurchase(boolean isSuccess) {
        final BillingPurchase billingPurchase = new BillingPurchase();
        billingPurchase.status = isSuccess ? BillingObjectStatus.OK : BillingObjectStatus.FAIL;
        billingPurchase.purchase_id = 7029;

        return billingPurchase;
    }
}
