/*
 * One way to pay for an item: a payment system key and method, price, user price and currency as
 * strings, an optional discount, the account to charge, and extra purchase parameters. All fields
 * are bound to JSON keys by @Value, with ps_key and ps_method read through their token enums.
 */
package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class PaymentOption extends BaseValue {
    private static final String DISCOUNT_PERCENT = "discount_percent";
    private static final String PS_KEY = "ps_key";
    private static final String PRICE = "price";
    private static final String PURCHASE_PARAMS = "purchase_params";
    private static final String USER_PRICE = "user_price";
    private static final String PAYMENT_SYSTEM_ACCOUNT = "payment_system_account";
    private static final String PS_DISPLAY_NAME = "ps_display_name";
    private static final String DISCOUNT_PROGRAM_TITLE = "discount_program_title";
    private static final String PS_METHOD = "ps_method";
    private static final String CURRENCY = "currency";

    @Value(jsonKey = DISCOUNT_PERCENT)
    public int discount_percent;

    @Value(fieldIsEnum = true, jsonKey = PS_KEY)
    public PsKey ps_key;

    /**
     * Prices are kept as strings here, unlike the float prices in PaymentInfo.
     */
    @Value(jsonKey = PRICE)
    public String price;

    @Value(jsonKey = PURCHASE_PARAMS)
    public CustomParams purchase_params;

    @Value(jsonKey = USER_PRICE)
    public String user_price;

    @Value(jsonKey = PAYMENT_SYSTEM_ACCOUNT)
    public PaymentSystemAccount payment_system_account;

    @Value(jsonKey = PS_DISPLAY_NAME)
    public String ps_display_name;

    @Value(jsonKey = DISCOUNT_PROGRAM_TITLE)
    public String discount_program_title;

    @Value(fieldIsEnum = true, jsonKey = PS_METHOD)
    public PsMethod ps_method;

    @Value(jsonKey = CURRENCY)
    public String currency;

    /**
     * Builds an option with only the method set; every other field stays null or zero.
     */
    public static PaymentOption createTestOption(PsMethod ps_method) {
        final PaymentOption option = new PaymentOption();
        option.ps_method = ps_method;
        return option;
    }
}
