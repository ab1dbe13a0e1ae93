/*
 * Payment event for opening the CVV entry. It forwards the context, the purchase item and the
 * track params to BasePaymentGrootData, then sets payment_method to card.
 */
package ru.valvonex.models.groot;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.groot.payment.BasePaymentGrootData;

public final class GrootOpenCvvData extends BasePaymentGrootData {

    public GrootOpenCvvData(GrootContentContext grootContentContext, IPurchaseItem purchaseItem, Map<String, Object> trackParams) {
        super("open_cvv", trackParams, grootContentContext, purchaseItem);

        putPropsParam("payment_method", "card");
    }

}
