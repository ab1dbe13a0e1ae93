package ru.valvonex.models.billing;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class SkuDetails extends BaseValue {

    private static final String DESCRIPTION = "description";
    private static final String PRICE = "price";
    private static final String PRICE_AMOUNT_MICROS = "price_amount_micros";
    private static final String PRICE_CURRENCY_CODE = "price_currency_code";
    private static final String PRODUCT_ID = "productId";
    private static final String TITLE = "title";
    private static final String TYPE = "type";

    @Value(jsonKey = DESCRIPTION)
    public String description;
    @Value(jsonKey = PRICE)
    public String price;
    @Value(jsonKey = PRICE_AMOUNT_MICROS)
    public long price_amount_micros;
    @Value(jsonKey = PRICE_CURRENCY_CODE)
    public String price_currency_code;
    @Value(jsonKey = PRODUCT_ID)
    public String productId;
    @Value(jsonKey = TITLE)
    public String title;
    @Value(fieldIsEnum = true, jsonKey = TYPE)
    public SkuType type;
}
