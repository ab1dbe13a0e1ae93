/*
 * Builds the "notifications_open" event, passing delivery type together with the total and unread
 * counts exactly as the caller gives them.
 */
package ru.valvonex.models.groot.notification;

import ru.valvonex.models.groot.BaseGrootTrackData;

public final class NotificationsOpenGrootData extends BaseGrootTrackData {
    public NotificationsOpenGrootData(int appVersion, int subsiteId, int deliveryTypeId, int total, int unread) {
        super("notifications_open", appVersion, subsiteId);
        putPropsParam("delivery_type_id", deliveryTypeId);
        putPropsParam("total", total);
        putPropsParam("unread", unread);
    }
}
