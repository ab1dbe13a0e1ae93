package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class CompilationWatchtime extends BaseValue {

    private static final String COMPILATION = "compilation";
    private static final String DATE = "date";
    private static final String ID = "id";
    private static final String TIME = "time";

    @Value(jsonKey = COMPILATION)
    public int compilation;
    @Value(jsonKey = DATE)
    public String date;
    @Value(jsonKey = ID)
    public int id;
    @Value(jsonKey = TIME)
    public int time;
}
