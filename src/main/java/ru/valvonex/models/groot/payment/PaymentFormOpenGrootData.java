/*
 * Builds the "payment_form_open" event for one product, adding the payment method after an Assert
 * null check; trackParams must hold a "from" entry for the base checks.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.utils.Assert;

public final class PaymentFormOpenGrootData extends BasePaymentGrootData {

    public PaymentFormOpenGrootData(GrootContentContext contentContext, IPurchaseItem product, CharSequence paymentMethod, Map<String, Object> trackParams) {
        super("payment_form_open", trackParams, contentContext, product);
        Assert.assertNotNull(paymentMethod);
        putPropsParam("payment_method", paymentMethod);
    }
}
