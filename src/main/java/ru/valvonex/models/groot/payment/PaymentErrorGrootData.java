/*
 * Builds the "payment_error" event for one product with a reason and a payment method.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.utils.Assert;

public final class PaymentErrorGrootData extends BasePaymentGrootData {

    public PaymentErrorGrootData(GrootContentContext contentContext,
                                 IPurchaseItem product,
                                 CharSequence paymentMethod, String reason, Map<String, Object> trackParams) {
        super("payment_error", trackParams, contentContext, product);
        // reason is passed without a null check, while paymentMethod goes through Assert first.
        putPropsParam("reason", reason);
        Assert.assertNotNull(paymentMethod);
        putPropsParam("payment_method", paymentMethod);
    }
}
