package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.files.ContentFile;
import ru.valvonex.processor.Value;

public final class Watermark extends BaseValue {

    private static final String DURATION = "duration";
    private static final String FILES = "files";
    private static final String POSITION = "position";

    @Value(jsonKey = DURATION)
    public int duration;
    @Value(jsonKey = FILES)
    public ContentFile[] files;
    @Value(fieldIsEnum = true, jsonKey = POSITION)
    public WatermarkPosition position;
}
