package ru.valvonex.models.notificationscontrol;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class NotificationsControlData extends BaseValue {

    private static final String CHILDREN = "children";
    private static final String DESCRIPTION = "description";
    private static final String ID = "id";
    private static final String TITLE = "title";

    @Value(jsonKey = CHILDREN)
    public NotificationsControlChannelData[] channel;
    @Value(jsonKey = DESCRIPTION)
    public String description;
    @Value(jsonKey = ID)
    public int id;
    @Value(jsonKey = TITLE)
    public String title;
}
