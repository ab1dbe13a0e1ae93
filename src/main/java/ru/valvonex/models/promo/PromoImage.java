package ru.valvonex.models.promo;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class PromoImage extends BaseValue {

    private static final String CONTENT_FORMAT = "content_format";
    private static final String URL = "url";

    @Value(jsonKey = CONTENT_FORMAT)
    public String contentFormat;
    @Value(jsonKey = URL)
    public String url;
}
