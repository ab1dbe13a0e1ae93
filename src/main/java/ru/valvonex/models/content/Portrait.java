package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Portrait extends BaseValue {

    private static final String PATH = "path";

    @Value(jsonKey = PATH)
    public String path;
}
