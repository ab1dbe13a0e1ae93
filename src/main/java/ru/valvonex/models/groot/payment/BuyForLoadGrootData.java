/*
 * Builds the "buy_for_load" payment event, passing track params, content context and any number of
 * products straight to the array-based base constructor.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;

public final class BuyForLoadGrootData extends BasePaymentGrootData {

    public BuyForLoadGrootData(Map<String, Object> trackParams, GrootContentContext contentContext, IPurchaseItem... products) {
        super("buy_for_load", trackParams, contentContext, products);
    }
}
