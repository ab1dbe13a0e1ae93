package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class AwardEntry extends BaseValue {

    private static final String TITLE = "title";

    @Value(jsonKey = TITLE)
    public String title;
}
