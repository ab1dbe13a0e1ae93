/*
 * Builds the "buy_click" payment event for one or several products.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;

public final class BuyClickGrootData extends BasePaymentGrootData {

    public BuyClickGrootData(GrootContentContext contentContext, Map<String, Object> trackParams, IPurchaseItem... products) {
        super("buy_click", trackParams, contentContext, products);
    }

    /**
     * Forwards the product as a one-element array, so it takes the array path with its null checks
     * rather than the single-product base constructor.
     */
    public BuyClickGrootData(GrootContentContext contentContext, IPurchaseItem product, Map<String, Object> trackParams) {
        this(contentContext, trackParams, product);
    }
}
