package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Nomination extends BaseValue {

    private static final String ID = "id";
    private static final String TITLE = "title";

    @Value(jsonKey = ID)
    public int id;
    @Value(jsonKey = TITLE)
    public String title;
}
