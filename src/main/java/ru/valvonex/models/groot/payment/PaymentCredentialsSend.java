/*
 * Builds the "payment_credentials_send" event for one product, adding email and phone each only
 * when non-null; an empty string is still passed on.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;

public class PaymentCredentialsSend extends BasePaymentGrootData {
    public PaymentCredentialsSend(final GrootContentContext contentContext, final IPurchaseItem product, Map<String, Object> params,
                                  final String email, final String phone) {
        super("payment_credentials_send", params, contentContext, product);
        if (email != null) {
            putPropsParam("email", email);
        }

        if (phone != null) {
            putPropsParam("phone", phone);
        }
    }
}
