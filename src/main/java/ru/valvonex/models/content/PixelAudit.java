package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class PixelAudit extends BaseValue {

    private static final String DESCRIPTION = "description";
    private static final String LINK = "link";
    private static final String TITLE = "title";

    @Value(jsonKey = DESCRIPTION)
    public String gescription;
    @Value(jsonKey = LINK)
    public String link;
    @Value(jsonKey = TITLE)
    public String title;
}
