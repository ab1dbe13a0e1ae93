/*
 * Gives one shared DrmManagerClient for Widevine ".wvm" content on SDK levels 11 to 22, and
 * reports whether that client can handle the Widevine extension and MIME type. getDrmManagerClient
 * creates the client lazily, using double-checked locking on mDrmLock and the volatile
 * mDrmManagerClient field. isSupported(Context) obtains the client that way and then passes it to
 * isSupported(DrmManagerClient). Outside the SDK range, callers get null or false instead of a
 * client.
 */
package ru.valvonex.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmInfoEvent;
import android.drm.DrmManagerClient;
import android.os.Build;
import android.util.Log;

@SuppressWarnings("unused")
@TargetApi(11)
public class WidevineUtils {
    public static final String WIDEVINE_EXTENSION = ".wvm";
    public static final String WIDEVINE_MIMETYPE = "video/wvm";
    public static final String WIDEVINE_SCHEME = "widevine://";
    private static final Object mDrmLock = new Object();

    private static final String PROPERTY_NAME_SECURITY_LEVEL = "securityLevel";
    private static final String PROPERTY_VALUE_SECURITY_LEVEL_1 = "L1";
    private static final String PROPERTY_VALUE_SECURITY_LEVEL_3 = "L3";
    private static final String PROPERTY_VALUE_SECURITY_LEVEL_4 = "L4";

    /**
     * Token holds the property value string for each level; UNKNWON has a null Token.
     */
    public static enum SecurityLevel {
        UNKNWON,
        LEVEL_1(PROPERTY_VALUE_SECURITY_LEVEL_1),
        LEVEL_3(PROPERTY_VALUE_SECURITY_LEVEL_3),
        LEVEL_4(PROPERTY_VALUE_SECURITY_LEVEL_4);

        public final String Token;

        SecurityLevel() {
            this(null);
        }

        SecurityLevel(final String token) {
            Token = token;
        }
    }

    /**
     * Volatile, so a thread that reads a non-null value sees the client with both of its listeners
     * already attached.
     */
    private static volatile DrmManagerClient mDrmManagerClient = null;

    public static boolean checkAndroidVersion() {
        // Inclusive bounds: SDK 22 returns true and SDK 23 returns false.
        return Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 22;
    }

    public static DrmManagerClient getDrmManagerClient(final Context context) {
        Assert.assertNotNull(context);
        if (!checkAndroidVersion()) {
            return null;
        }

        if (mDrmManagerClient == null) {
            synchronized (mDrmLock) {
                // Second check under the lock, so two threads that both saw null create only one
                // client between them.
                if (mDrmManagerClient == null) {
                    // The application context is used, so the shared static client does not keep a
                    // shorter-lived context such as an activity alive.
                    final DrmManagerClient client = new DrmManagerClient(context.getApplicationContext());
                    // Both listeners only log DRM info and error events under the "WVM" tag.
                    client.setOnInfoListener(new DrmManagerClient.OnInfoListener() {
                        @Override
                        public void onInfo(final DrmManagerClient drmManagerClient, final DrmInfoEvent drmInfoEvent) {
                            Log.d("WVM", "Info Message: " + drmInfoEvent.getMessage() + " Type: " + drmInfoEvent.getType());
                        }
                    });
                    client.setOnErrorListener(new DrmManagerClient.OnErrorListener() {
                        @Override
                        public void onError(final DrmManagerClient drmManagerClient, final DrmErrorEvent drmErrorEvent) {
                            Log.d("WVM", "Error Message: " + drmErrorEvent.getMessage() + " Type: " + drmErrorEvent.getType());
                        }
                    });
                    // Published only after both listeners are set.
                    mDrmManagerClient = client;
                }
            }
        }
        return mDrmManagerClient;
    }

    public static boolean isSupported(final Context context) {
        boolean result = false;
        if (checkAndroidVersion()) {
            // Can still be null, because getDrmManagerClient returns null when its own version
            // check fails.
            final DrmManagerClient clent = getDrmManagerClient(context);
            if (clent != null) {
                result = isSupported(clent);
            }
        }
        return result;
    }

    public static boolean isSupported(final DrmManagerClient clent) {
        Assert.assertNotNull(clent);
        // Asks the DRM framework whether any plug-in accepts the ".wvm" extension with the
        // "video/wvm" MIME type.
        return clent.canHandle(WIDEVINE_EXTENSION, WIDEVINE_MIMETYPE);
    }
}
