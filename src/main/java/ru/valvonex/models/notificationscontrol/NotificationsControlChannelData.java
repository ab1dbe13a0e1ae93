package ru.valvonex.models.notificationscontrol;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class NotificationsControlChannelData extends BaseValue {

    private static final String ID = "id";
    private static final String STATE = "state";
    private static final String TITLE = "title";
    private static final String TYPE = "type";

    @Value(jsonKey = ID)
    public int id;
    @Value(jsonKey = STATE)
    public String state;
    @Value(jsonKey = TITLE)
    public String title;
    @Value(jsonKey = TYPE)
    public String type;
}
