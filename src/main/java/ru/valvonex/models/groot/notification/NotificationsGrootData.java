/*
 * Builds a notification event whose name the caller chooses. Delivery id, delivery type, message
 * type and the read flag are passed every time, and the action token only when an action is given.
 */
package ru.valvonex.models.groot.notification;

import ru.valvonex.models.Action;
import ru.valvonex.models.groot.BaseGrootTrackData;

public final class NotificationsGrootData extends BaseGrootTrackData {
    public NotificationsGrootData(String eventName, int appVersion, int subsiteId, String deliveryId, int deliveryTypeId, int messageTypeId, boolean isRead, Action action) {
        super(eventName, appVersion, subsiteId);
        putPropsParam("delivery_id", deliveryId);
        putPropsParam("delivery_type_id", deliveryTypeId);
        putPropsParam("message_type_id", messageTypeId);
        putPropsParam("read", isRead);
        if (action != null) {
            putPropsParam("action", action.Token);
        }
    }
}
