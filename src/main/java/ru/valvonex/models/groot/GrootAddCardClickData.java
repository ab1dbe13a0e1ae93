/*
 * Payment event for adding a card. It forwards the content context, one purchase item and the
 * track params to BasePaymentGrootData, then sets payment_method to card.
 */
package ru.valvonex.models.groot;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.groot.payment.BasePaymentGrootData;

public final class GrootAddCardClickData extends BasePaymentGrootData {

    public GrootAddCardClickData(GrootContentContext grootContentContext, IPurchaseItem item, Map<String, Object> trackParam) {
        super("add_card_click", trackParam, grootContentContext, item);

        putPropsParam("payment_method", "card");
    }

}
