/*
 * Builds the "payment_form_select_click" event for one product, adding the payment method after an
 * Assert null check. The product goes through the single-product base constructor, so it must be
 * non-null and trackParams must hold "from".
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.utils.Assert;

public final class PaymentFormSelectClickGrootData extends BasePaymentGrootData {

    public PaymentFormSelectClickGrootData(GrootContentContext contentContext,
                                           IPurchaseItem product,
                                           CharSequence paymentMethod, Map<String, Object> trackParams) {
        super("payment_form_select_click", trackParams, contentContext, product);
        Assert.assertNotNull(paymentMethod);
        putPropsParam("payment_method", paymentMethod);
    }
}
