/*
 * Builds the "payment_confirmed" event for one product, adding purchase and credit ids when a
 * BillingPurchase is given and always adding the payment method.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.BillingPurchase;
import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.utils.Assert;

public final class PaymentConfirmedGrootData extends BasePaymentGrootData {


    public PaymentConfirmedGrootData(GrootContentContext contentContext,
                                     IPurchaseItem product,
                                     CharSequence payMethod,
                                     BillingPurchase subscription,
                                     Map<String, Object> trackParams) {
        super("payment_confirmed", trackParams, contentContext, product);
        if (subscription != null) {
            putPropsParam("purchase_id", subscription.purchase_id);
            putPropsParam("credit_id", subscription.credit_id);
        }
        // payMethod is checked only after the purchase props are added, and it is then passed on
        // as the CharSequence it is.
        Assert.assertNotNull(payMethod);
        putPropsParam("payment_method", payMethod);
    }
}
