/*
 * Holds one notification filled from JSON through its @Value fields, and its identity rests solely
 * on the id string. The static helpers walk collections of notifications: one gathers the ids of
 * unread entries, one counts them, and one merges a fresh batch into an existing list. The merge
 * relies on equals, so list lookups compare ids only and ignore every other field.
 */
package ru.valvonex.models.notifications;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Notification extends BaseValue {

    public static final String BLOCK_ID = "notifications";

    private static final String MESSAGE_TYPE = "message_type";
    private static final String IMG = "img";
    private static final String TEXT = "text";
    private static final String ACTION = "action";
    private static final String ACTION_PARAMS = "action_params";
    private static final String ID = "id";
    private static final String VALID_UNTIL = "valid_until";
    private static final String START_DATETIME = "start_datetime";
    private static final String DELIVERY_TYPES = "delivery_types";
    private static final String URL = "url";
    private static final String READ = "read";

    @Value(jsonKey = MESSAGE_TYPE)
    public int message_type;

    @Value(jsonKey = IMG)
    public String img;

    @Value(jsonKey = TEXT)
    public String text;

    @Value(jsonKey = ACTION, fieldIsEnum = true)
    public Action action;

    @Value(jsonKey = ACTION_PARAMS)
    public ActionParams action_params;

    @Value(jsonKey = ID)
    public String id;

    @Value(jsonKey = VALID_UNTIL)
    public long valid_until;

    @Value(jsonKey = START_DATETIME)
    public long start_datetime;

    @Value(jsonKey = DELIVERY_TYPES)
    public int[] delivery_types;

    @Value(jsonKey = URL)
    public String url;

    @Value(jsonKey = READ)
    public boolean read;

    /**
     * Two notifications are equal when their ids match, whatever their text, read flag or dates.
     * Because id.equals is called on both sides, any notification that takes part in a comparison
     * needs a non-null id.
     */
    @Override
    public boolean equals(Object o) {
        return (o != null && o instanceof Notification
                && ((Notification) o).id.equals(id));
    }

    /**
     * Hashes only the id, which keeps hashCode consistent with equals for use in hash-based sets
     * and maps.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Collects the ids of unread notifications in iteration order; an empty input gives an empty
     * list.
     */
    public static Collection<String> getUnReadNotifications(Iterable<Notification> notifications) {
        Collection<String> result = new ArrayList<>();

        for (Notification notification : notifications) {
            if (!notification.isRead()) {
                result.add(notification.id);
            }
        }
        return result;
    }

    /**
     * @param target   --- масть в которую будут добавлены.
     * @param elements --- уже без дубликатов, те каторые обновлены ложим в массив который изначально пришел,
     *                 а odlD-айтемы ложим в конец.
     */
    public static void deleteDuplicates(final List<Notification> target, final Iterable<Notification> elements) {
        // indexOf uses equals, so an incoming notification with an id already in target replaces
        // that entry in place, and an unknown id is appended. Example: target [a, b] merged with
        // [b', c] becomes [a, b', c]. If elements holds the same id twice, the second copy
        // overwrites the first one appended.
        for (Notification notif : elements) {
            final int contains = target.indexOf(notif);
            if (contains < 0) {
                target.add(notif);
            } else {
                target.set(contains, notif);
            }
        }
    }

    /**
     * Applies the same unread test as getUnReadNotifications but only counts the matches, so an
     * empty input returns 0.
     */
    public static int unReadNotificationsCount(final Iterable<Notification> notifications) {
        int count = 0;
        for (Notification notification : notifications) {
            if (!notification.isRead()) {
                count++;
            }
        }

        return count;
    }
}
