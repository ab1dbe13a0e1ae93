// Stand-in for OneSignal 3.x: a push's content; the app reads only the raw payload text.
package com.onesignal;

public class OSNotificationPayload {
    public String rawPayload;
}
