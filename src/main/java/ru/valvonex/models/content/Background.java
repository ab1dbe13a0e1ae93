package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Background extends BaseValue {

    private static final String PATH = "path";
    private static final String TYPE = "type";

    @Value(jsonKey = PATH)
    public String path;
    @Value(jsonKey = TYPE)
    public String type;
}
