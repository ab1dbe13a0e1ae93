/*
 * Describes how a purchase was paid: payment system key and method, price and user price,
 * currency, account, bank, and when the payment means expire. @Value binds most fields, while the
 * custom read and write turn expires from an ISO 8601 string into a long and back.
 * PaymentSystemAccount.convertFromPaymentInfo copies these fields into an account object, and
 * IviPurchase.isPaydByCard checks ps_key, ps_method and account_id.
 */
package ru.valvonex.models.billing;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.DateUtils;

public final class PaymentInfo extends BaseValue implements CustomJsonable {
    private static final String EXPIRING = "expiring";
    private static final String PS_KEY = "ps_key";
    private static final String CURRENCY = "currency";
    private static final String EXPIRES = "expires";
    private static final String PRICE = "price";
    private static final String PS_TYPE = "ps_type";
    private static final String USER_PRICE = "user_price";
    private static final String PS_DISPLAY_NAME = "ps_display_name";
    private static final String TITLE = "title";
    private static final String PS_METHOD = "ps_method";
    private static final String ACCOUNT_ID = "account_id";
    private static final String BANK_KEY = "bank_key";

    @Value(jsonKey = EXPIRING)
    public boolean isExpiring;

    @Value(fieldIsEnum = true, jsonKey = PS_KEY)
    public PsKey ps_key;

    @Value(jsonKey = CURRENCY)
    public String currency;

    @Value(jsonKey = EXPIRES)
    public long expires;

    @Value(jsonKey = PRICE)
    public float price;

    @Value(jsonKey = PS_TYPE)
    public String ps_type;

    @Value(jsonKey = USER_PRICE)
    public float user_price;

    @Value(jsonKey = PS_DISPLAY_NAME)
    public String ps_display_name;

    @Value(jsonKey = TITLE)
    public String title;

    @Value(fieldIsEnum = true, jsonKey = PS_METHOD)
    public PsMethod ps_method;

    /**
     * A positive value with method IVI or CERTIFICATE makes IviPurchase.isPaydByCard true.
     */
    @Value(jsonKey = ACCOUNT_ID)
    public long account_id;

    @Value(jsonKey = BANK_KEY)
    public String bank_key;

    @Override
    public void read(JsonableReader reader) throws IOException {
        expires = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(EXPIRES));
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        // A zero expires is omitted, and nothing is written while AllFields is set.
        if (!writer.AllFields && expires != 0) {
            writer.writeString(EXPIRES, DateUtils.formatIso8601Date(expires));
        }
    }

    public static PaymentInfo createTestCardPaymentInfo() {
        final PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.ps_method = PsMethod.CARD;
        paymentInfo.ps_key = PsKey.CARDS;
        // Random user price in [0, 10), so each built object differs; price itself stays 0.
        paymentInfo.user_price = (float) (Math.random() * 10);
        // The display name is the enum constant name, CARDS.
        paymentInfo.ps_display_name = PsKey.CARDS.name();
        paymentInfo.currency = "RUB";
        return paymentInfo;
    }
}
