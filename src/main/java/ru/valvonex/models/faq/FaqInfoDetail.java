package ru.valvonex.models.faq;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class FaqInfoDetail extends BaseValue {

    private static final String DESCRIPTION = "description";
    private static final String HEADER = "header";

    @Value(jsonKey = DESCRIPTION)
    public String description;
    @Value(jsonKey = HEADER)
    public String header;
}
