package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class AdditionalDataInfo extends BaseValue {

    private static final String ADDITIONAL_DATA_ID = "additional_data_id";
    private static final String DATA_TYPE = "data_type";
    private static final String DURATION = "duration";
    private static final String PREVIEW = "preview";
    private static final String TITLE = "title";

    @Value(jsonKey = ADDITIONAL_DATA_ID)
    public int additional_data_id;
    @Value(jsonKey = DATA_TYPE)
    public String data_type;
    @Value(jsonKey = DURATION)
    public String duration;
    @Value(jsonKey = PREVIEW)
    public String preview;
    @Value(jsonKey = TITLE)
    public String title;
}
