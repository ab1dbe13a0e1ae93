/*
 * Builds a "payment_initiated" tracking event for one purchase item within a content context. The
 * caller's track params go to the base class, and the payment method, which must not be null, is
 * added as a props parameter.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.utils.Assert;

public final class PaymentInitiatedGrootData extends BasePaymentGrootData {

    public PaymentInitiatedGrootData(
        GrootContentContext contentContext,
        IPurchaseItem purchaseItem,
        CharSequence paymentMethod,
        Map<String, Object> trackParams
    ) {
        super("payment_initiated", trackParams, contentContext, purchaseItem);
        Assert.assertNotNull(paymentMethod);
        putPropsParam("payment_method", paymentMethod);
    }
}
