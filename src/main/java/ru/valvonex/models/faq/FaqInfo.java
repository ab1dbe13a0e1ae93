package ru.valvonex.models.faq;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class FaqInfo extends BaseValue {

    private static final String DATA = "data";
    private static final String STATUS = "status";

    @Value(jsonKey = DATA)
    public FaqInfoDetail[] data;
    @Value(jsonKey = STATUS)
    public String status;
}
