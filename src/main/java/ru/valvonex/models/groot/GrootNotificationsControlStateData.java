/*
 * Notification-control event that carries delivery and message category ids and always reports
 * page as profile.
 */
package ru.valvonex.models.groot;

public class GrootNotificationsControlStateData extends BaseGrootTrackData {

    public GrootNotificationsControlStateData(String eventName, int appVersion, int subsiteId, int deliveryCategoryId, int messageCategoryId) {
        super(eventName, appVersion, subsiteId);

        putPropsParam("delivery_category_id", deliveryCategoryId);
        putPropsParam("message_category_id", messageCategoryId);

        // Stored as a param, so it overrides any page set through setCurrentPage when props are
        // built.
        putPropsParam("page", "profile");
    }

}
