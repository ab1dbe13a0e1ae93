/*
 * Builds a "price_click" tracking event for one purchase item within a content context; the base
 * class handles every field, including the caller's track params.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;

public final class PriceClickGrootData extends BasePaymentGrootData {

    public PriceClickGrootData(GrootContentContext contentContext, IPurchaseItem purchaseItem,
                               Map<String, Object> trackParams) {
        super("price_click", trackParams, contentContext, purchaseItem);
    }
}
