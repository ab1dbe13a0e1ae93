/*
 * Carries a purchase error code and an optional message. It is mapped from JSON through the @Value
 * fields or built directly with the constructors. The constants name codes, with -1 standing for
 * an unknown error.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class PurchaseError extends BaseValue {

    public static final int CANCELED = 1000;
    public static final int ALREADY_OWNED_ERROR = 1001;
    public static final int FAILED_REGISTER_USER_ERROR = 1002;
    public static final int INVALID_IP_ERROR = 1003;
    public static final int UNKNOWN_ERROR = -1;

    public static final int MAPI_ERROR = 2000;

    @Value
    public int code;

    @Value
    public String message;

    public PurchaseError() {
    }

    /**
     * Leaves message null.
     */
    public PurchaseError(int code) {
        this(code, null);
    }

    public PurchaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
