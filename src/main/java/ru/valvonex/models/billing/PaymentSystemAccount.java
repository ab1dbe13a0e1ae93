/*
 * Describes a saved payment account: its payment system key, type and titles, bank, id, last
 * successful payment time as raw text, and when the account expires. Most fields bind through
 * @Value, and expires is also parsed from and written as ISO 8601 in the custom read and write.
 * convertFromPaymentInfo builds an account from the payment details recorded on a purchase.
 */
package ru.valvonex.models.billing;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.DateUtils;

public final class PaymentSystemAccount extends BaseValue implements CustomJsonable {
    private static final String EXPIRING = "expiring";
    private static final String PS_KEY = "ps_key";
    private static final String EXPIRES = "expires";
    private static final String LAST_SUCCESSFUL_PAYMENT_TIME = "last_successful_payment_time";
    private static final String PS_TYPE = "ps_type";
    private static final String TITLE = "title";
    private static final String ID = "id";
    private static final String BANK_KEY = "bank_key";
    private static final String PS_TITLE = "ps_title";

    @Value(jsonKey = EXPIRING)
    public boolean isExpiring;

    @Value(fieldIsEnum = true, jsonKey = PS_KEY)
    public PsKey ps_key;

    @Value(jsonKey = EXPIRES)
    public long expires;

    /**
     * Kept as the raw JSON string; unlike expires, it is not parsed into a time.
     */
    @Value(jsonKey = LAST_SUCCESSFUL_PAYMENT_TIME)
    public String last_successful_payment_time;

    @Value(jsonKey = PS_TYPE)
    public String ps_type;

    @Value(jsonKey = TITLE)
    public String title;

    @Value(jsonKey = ID)
    public long id;

    @Value(jsonKey = BANK_KEY)
    public String bank_key;

    @Value(jsonKey = PS_TITLE)
    public String ps_title;

    /**
     * Compares expires with System.currentTimeMillis with no margin, so an expires of zero counts
     * as expired.
     */
    public boolean isExpired() {
        return expires < System.currentTimeMillis();
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        expires = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(EXPIRES));
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        // Writes expires only when it is non-zero and AllFields is false.
        if (!writer.AllFields && expires != 0) {
            writer.writeString(EXPIRES, DateUtils.formatIso8601Date(expires));
        }
    }

    /**
     * Copies field by field: ps_display_name becomes ps_title and account_id becomes id, while
     * last_successful_payment_time is left null.
     */
    @Nullable
    public static PaymentSystemAccount convertFromPaymentInfo(@NonNull PaymentInfo paymentInfo) {
        final PaymentSystemAccount psAccount = new PaymentSystemAccount();
        psAccount.title = paymentInfo.title;
        psAccount.isExpiring = paymentInfo.isExpiring;
        psAccount.ps_key = paymentInfo.ps_key;
        psAccount.bank_key = paymentInfo.bank_key;
        psAccount.expires = paymentInfo.expires;
        psAccount.ps_title = paymentInfo.ps_display_name;
        psAccount.id = paymentInfo.account_id;
        psAccount.ps_type = paymentInfo.ps_type;

        return psAccount;
    }
}
