/*
 * Builds the "payment_credentials_typein" event from one purchase item, its content context and
 * track params, adding no keys of its own.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;

public class PaymentCredentialsTypeIn extends BasePaymentGrootData {
    public PaymentCredentialsTypeIn(GrootContentContext contentContext, IPurchaseItem purchaseItem, Map<String, Object> params) {
        super("payment_credentials_typein", params, contentContext, purchaseItem);
    }
}
