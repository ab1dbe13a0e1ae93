// Stand-in for OneSignal 3.x (its Firebase dependency is not served): keeps the handlers given at
// init and the tags sent (getTags). No push service is reached: receiveNotification and
// openNotification let the start or a test deliver a push to the handlers.
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class OneSignal {
    public enum OSInFocusDisplayOption {
        None
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static Builder sInit;
    private static final JSONObject sTags = new JSONObject();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTags(JSONObject keyValues) {
        synchronized (sTags) {
            try {
                for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    sTags.put(key, keyValues.get(key));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** Stand-in: the tags sent so far. */
    public static JSONObject getTags() {
        synchronized (sTags) {
            try {
                return new JSONObject(sTags.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Stand-in: a push arrives; the received handler, if init has run, gets it. */
    public static OSNotification receiveNotification(String rawPayload, boolean appInFocus) {
        OSNotification notification = new OSNotification();
        notification.isAppInFocus = appInFocus;
        notification.payload = new OSNotificationPayload();
        notification.payload.rawPayload = rawPayload;
        Builder init = sInit;
        if (init != null && init.mReceivedHandler != null) {
            init.mReceivedHandler.notificationReceived(notification);
        }
        return notification;
    }

    /** Stand-in: the user opens a push; the opened handler, if init has run, gets it. */
    public static void openNotification(OSNotification notification) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        Builder init = sInit;
        if (init != null && init.mOpenedHandler != null) {
            init.mOpenedHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler mReceivedHandler;
        private NotificationOpenedHandler mOpenedHandler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            mReceivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public void init() {
            sInit = this;
        }
    }
}
