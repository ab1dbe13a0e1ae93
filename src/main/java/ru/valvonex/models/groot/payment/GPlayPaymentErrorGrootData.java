/*
 * Builds a "payment_error" event for one product, with payment_method fixed to "android", a
 * caller-given reason string and an error code.
 */
package ru.valvonex.models.groot.payment;

import java.util.Map;

import ru.valvonex.models.billing.IPurchaseItem;
import ru.valvonex.models.content.GrootContentContext;

public final class GPlayPaymentErrorGrootData extends BasePaymentGrootData {

    public final static String REASON_ERROR = "error";
    public final static String REASON_CLOSED = "closed";

    /**
     * Without an error code, the event is sent with code -1.
     */
    public GPlayPaymentErrorGrootData(GrootContentContext contentContext, IPurchaseItem product, String reason, Map<String, Object> params) {
        this(contentContext, product, reason, -1, params);
    }

    public GPlayPaymentErrorGrootData(GrootContentContext contentContext, IPurchaseItem product, String reason, int errorCode, Map<String, Object> params) {
        // A single product selects the single-product base constructor, so product must be
        // non-null and params must contain "from".
        super("payment_error", params, contentContext, product);
        putPropsParam("payment_method", "android");
        putPropsParam("reason", reason);
        putPropsParam("code", errorCode);
    }
}
