package ru.valvonex.models.notifications;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class NotificationsCount extends BaseValue {

    private static final String TOTAL = "total";
    private static final String UNREAD = "unread";

    @Value(jsonKey = TOTAL)
    public int total;
    @Value(jsonKey = UNREAD)
    public int unread;
}
