/*
 * Payment event for an activate-code click. It passes its track params, content context and
 * purchase items to BasePaymentGrootData and adds nothing of its own.
 */
package ru.valvonex.models.groot;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.groot.payment.BasePaymentGrootData;

public final class GrootActivateCodeClick extends BasePaymentGrootData {

    public GrootActivateCodeClick(final IPurchaseItem[] purchaseItems, Map<String, Object> trackParam, final GrootContentContext grootContentContext) {
        super("activatecode_click", trackParam, grootContentContext, purchaseItems);
    }

}
