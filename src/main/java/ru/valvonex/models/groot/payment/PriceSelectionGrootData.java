/*
 * Builds a "price_selection" tracking event. Unlike the click event, it passes a whole array of
 * purchase items to the base class, along with the content context and track params.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;

public final class PriceSelectionGrootData extends BasePaymentGrootData {

    public PriceSelectionGrootData(GrootContentContext contentContext, IPurchaseItem[] purchaseItem,
                                   Map<String, Object> trackParams) {
        super("price_selection", trackParams, contentContext, purchaseItem);
    }
}
