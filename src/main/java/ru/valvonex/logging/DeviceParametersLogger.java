/*
 * Keeps one sorted table of device, network, user and playback facts and sends it to Crashlytics,
 * and reports playback errors to Answers and ExceptionManager. init, applyGoogleParams,
 * updateUserParams and the set methods write into mParametersMap. writeCrashlyticsDeviceParameters
 * refreshes the user and network entries, copies the table and pushes each entry as a Crashlytics
 * string. All reads and writes go through the one static lock, and every writer raises and lowers
 * a shared counter around its changes. logPlayerErrorToFabric also copies the playback parameters
 * it gets into the same table.
 */
package ru.valvonex.logging;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.applog.ExceptionManager;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.RootTools;
import ru.valvonex.utils.StringUtils;

/**
 * Single-constant enum used as a process-wide singleton; the table lives on INSTANCE, while the
 * lock and counter are static.
 */
public enum DeviceParametersLogger {

    INSTANCE;

    /**
     * Guards mParametersMap and sDeviceParametersChangeCount; every method that touches the table
     * takes it.
     */
    private static final Object sDeviceParametersLock = new Object();
    /**
     * Number of writer blocks that are open; each writer increments it inside the lock and
     * decrements it in a finally block, so it returns to its old value even when a put throws.
     */
    private static volatile int sDeviceParametersChangeCount = 0;

    /**
     * TreeMap keeps keys in natural order, so the copy from getParameters, and so the upload,
     * comes out sorted by key; most keys end in ": " so they can be shown as "key value".
     */
    private final Map<String, String> mParametersMap = new TreeMap<>();

    private static final String TIMEZONE_ID_UTC = "UTC";
    private static final String DATE_PATTERN_LOG = "yyyy/MM/dd HH:mm";
    private static final String STRING_NULL = "null";
    private static final String INFO_UNAVAILABLE = "unavailable";

    /**
     * Built fresh on each call because SimpleDateFormat keeps mutable state, and updateUserParams
     * changes this instance's time zone.
     */
    private static DateFormat getLogDateFormat() {
        return new SimpleDateFormat(DATE_PATTERN_LOG, Locale.getDefault());
    }

    /**
     * Sends one Answers event and one wrapped exception for a playback failure; appVersion and
     * subsiteId must be positive per the asserts.
     */
    public static void logPlayerErrorToFabric(final Exception error, final Map<String, String> playbackParams, final int appVersion, final int subsiteId, final String msg) {
        Assert.assertFalse(appVersion <= 0);
        Assert.assertFalse(subsiteId <= 0);
        L.writeLogcatToFabric();
        try {
            CustomEvent event = new CustomEvent(FabricParams.ERROR_NAME_PLAYBACK_ERROR);
            // String.valueOf turns a null error into "null"; every attribute value passes through
            // StringUtils.left with a limit of 100.
            event.putCustomAttribute(FabricParams.ERROR, StringUtils.left(String.valueOf(error), 100));
            if ((playbackParams != null) && !playbackParams.isEmpty()) {
                for (final Map.Entry<String, String> entry : playbackParams.entrySet()) {
                    final String name = entry.getKey();
                    String value = entry.getValue();
                    // A missing value is stored as the text "null" both in the event and in the
                    // parameter table, so the key still shows up.
                    if (value == null) {
                        value = STRING_NULL;
                    }
                    event.putCustomAttribute(FabricParams.PREFIX_LAST_PLAYBACK_ERROR + name, StringUtils.left(value, 100));
                    // The table gets the raw name with no prefix and the full value, so a later
                    // crash report carries the last playback parameters under their own keys.
                    DeviceParametersLogger.INSTANCE.setCustomParameter(name, value);
                }
            }
            // Runs before logCustom, so if it throws, the catch below swallows it and the Answers
            // event is never sent.
            ExceptionManager.getInstance().handleException(new PlaybackException(FabricParams.ERROR_NAME_PLAYBACK_ERROR, error), appVersion, subsiteId, msg);
            Answers.getInstance().logCustom(event);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Attribute and error names for playback reports; the public names are the keys callers put
     * into playbackParams.
     */
    public static class FabricParams {
        private static final String ERROR_NAME_PLAYBACK_ERROR = "ERROR_NAME_PLAYBACK_ERROR";
        public static final String PLAYER_STATE = "player_state";
        public static final String PLAYER_POSITION = "player_position";
        public static final String PLAYER_BUFFERED_PERCENT = "player_buffered_percent";
        public static final String MEDIA_FILE = "mMediaFile";
        public static final String VIDEO_URL = "mVideoUrl";
        public static final String VIDEO_WIDTH = "mVideoWidth";
        public static final String VIDEO_HEIGHT = "mVideoHeight";
        public static final String CONTENT_ID = "mContentId";
        public static final String IS_VIDEO_ENABLED = "mIsVideoEnabled";
        public static final String IS_AUDIO_ENABLED = "mIsAudioEnabled";
        public static final String DRM = "drm";
        public static final String VIDEO_DECODER_NAME = "mVideoDecoderName";
        public static final String AUDIO_DECODER_NAME = "mAudioDecoderName";
        public static final String SESSION = "mSession";
        public static final String PLAYER = "player";
        public static final String APP_VERSION = "app_version";
        public static final String EXCEPTION = "exception";
        public static final String ERROR = "error";

        /**
         * Added in front of each playback parameter name, e.g. "player_state" becomes
         * "last_playback_error_player_state" in the event.
         */
        private static final String PREFIX_LAST_PLAYBACK_ERROR = "last_playback_error_";
    }

    private static class PlaybackException extends Exception {
        /**
         * Create a new Playback exception
         *
         * @param name   Exception name
         * @param reason exception reason
         */
        private PlaybackException(final String name, final Exception reason) {
            super(name, reason);
        }
    }

    /**
     * Fills the static facts: app version, build fields, screen, locale and root state, plus user
     * IDs through putUserParams.
     */
    public void init(final Context context, final int userId, final String session, final String verimatrixId) {
        // Stays "(unknown)" when the package lookup fails.
        String appVersion = "(unknown)";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("Application version: ", appVersion);
                mParametersMap.put("Board: ", android.os.Build.BOARD);
                mParametersMap.put("Brand: ", android.os.Build.BRAND);
                mParametersMap.put("CPU ABI: ", android.os.Build.CPU_ABI);
                mParametersMap.put("Device: ", android.os.Build.DEVICE);
                mParametersMap.put("Display: ", android.os.Build.DISPLAY);
                mParametersMap.put("Manufacturer: ", android.os.Build.MANUFACTURER);
                mParametersMap.put("Model: ", android.os.Build.MODEL);
                mParametersMap.put("Version (SDK_INT): ", String.valueOf(android.os.Build.VERSION.SDK_INT));
                mParametersMap.put("Version Release: ", android.os.Build.VERSION.RELEASE);

                // Only IDs that are given are written; a zero userId or empty strings leave
                // earlier values as they are.
                putUserParams(userId, session, verimatrixId);

                final Configuration configuration = context.getResources().getConfiguration();
                // Keeps the low four bits of screenLayout, the size class; e.g. a screenLayout of
                // 0x13 gives "3(large=3)".
                mParametersMap.put("Screen size: ", String.valueOf(configuration.screenLayout & 0x0F) + "(large=3)");

                final DisplayMetrics outMetrics = new DisplayMetrics();
                final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(outMetrics);
                mParametersMap.put("Screen density: ", String.valueOf(outMetrics.densityDpi));
                mParametersMap.put("Screen width: ", String.valueOf(outMetrics.widthPixels));
                mParametersMap.put("Screen height: ", String.valueOf(outMetrics.heightPixels));

                final Locale locale = Locale.getDefault();
                if (locale != null) {
                    mParametersMap.put("Locale: ", locale.toString());
                }
                // Each root test that passed adds "NAME:[values];", e.g. two passing tests give
                // "A:[x];B:[y, z];".
                final boolean isRooted = RootTools.INSTANCE.isRooted();
                mParametersMap.put("Root: ", String.valueOf(isRooted));

                if (isRooted) {
                    final StringBuilder rootDetails = new StringBuilder();
                    final Map<RootTools.RootTest, Pair<Boolean, String[]>> rootTestResults = RootTools.INSTANCE.getRootTestResults();
                    for (final Map.Entry<RootTools.RootTest, Pair<Boolean, String[]>> entry : rootTestResults.entrySet()) {
                        final Pair<Boolean, String[]> testResult = entry.getValue();
                        if (testResult.first) {
                            rootDetails.append(entry.getKey().name())
                                    .append(":").append(Arrays.toString(testResult.second))
                                    .append(";");
                        }
                    }
                    mParametersMap.put("Root details: ", rootDetails.toString());
                }
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    /**
     * A null or empty version is stored as "unavailable"; a null address skips both the table
     * entry and Crashlytics.setUserEmail.
     */
    public void applyGoogleParams(final String googleVersion, final String googleAddress) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("Google Play Services version: ", TextUtils.isEmpty(googleVersion) ? INFO_UNAVAILABLE : googleVersion);
                if (googleAddress != null) {
                    mParametersMap.put("Gmail address: ", googleAddress);
                    try {
                        Crashlytics.setUserEmail(googleAddress);
                    } catch (Throwable ignored) {
                    }
                }
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    /**
     * Refreshes the volatile entries and pushes a snapshot of the whole table into Crashlytics
     * keys.
     */
    public static void writeCrashlyticsDeviceParameters(final Context context) {
        final Collection<Map.Entry<String, String>> parameters;
        synchronized (sDeviceParametersLock) {
            // Writers hold the same lock, so the count is above zero here only when this thread
            // re-enters from inside a writer block; the upload is then skipped rather than sending
            // a half-updated table.
            if (sDeviceParametersChangeCount > 0) {
                return;
            }
            // userId 0 and null strings make putUserParams write nothing, so the ID, session and
            // VerimatrixID set earlier stay in place while network, WiFi and date entries are
            // refreshed.
            INSTANCE.updateUserParams(context, 0, null, null);
            parameters = INSTANCE.getParameters();
        }
        Assert.assertNotNull("parameters == null : 4028818A53A3D46E0153A3FF9E4F0001", parameters);
        // Runs outside the lock on the copied list; each key is sent alone, so one failing
        // setString does not stop the rest.
        for (final Map.Entry<String, String> parameter : parameters) {
            try {
                Crashlytics.setString(parameter.getKey(), parameter.getValue());
            } catch (Throwable ignored) {
            }
        }
    }

    public void setLastContentId(final String value) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("ContentId: ", value);
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    /**
     * The key is used exactly as given, without the ": " suffix the fixed keys carry; a null key
     * makes TreeMap throw NullPointerException, and the counter is still restored.
     */
    public void setCustomParameter(final String key, final String value) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put(key, value);
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    public void setLastContentFormat(final String value) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("ContentFormat: ", value);
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    public void setWatchId(final String value) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("WatchId: ", value);
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    public void setCurrentPage(final String value) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("Current page: ", value);
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    /**
     * Rewrites the entries that change during a session: carrier, networks, WiFi, signal, UI mode,
     * dates and time zone.
     */
    public void updateUserParams(final Context context, final int userId, final String session, final String verimatrixId) {
        synchronized (sDeviceParametersLock) {
            ++sDeviceParametersChangeCount;
            try {
                mParametersMap.put("Operator name: ", NetworkUtils.getOperatorName(context));
                mParametersMap.put("Active network:", NetworkUtils.getActiveNetworkDescription(context));
                mParametersMap.put("Available networks: ", NetworkUtils.getAvailableNetworkDescriptions(context));

                putUserParams(userId, session, verimatrixId);

                mParametersMap.put("Android TV UI: ", String.valueOf(GeneralConstants.sUsingAndroidTvUiNow));

                // With no WiFi info only the broadcast entry is reset to "unavailable"; the
                // current-info and enterprise entries keep their last values.
                final NetworkUtils.WifiBroadcastInfo wifiBroadcastInfo = NetworkUtils.getWiFiBroadcastInfo(context);
                if (wifiBroadcastInfo != null) {
                    mParametersMap.put("Current WiFi info: ", wifiBroadcastInfo.CurrentWifiInfo);
                    mParametersMap.put("WiFi broadcast info: ", wifiBroadcastInfo.BroadcastWifiInfo);
                    mParametersMap.put("WiFi is enterprise: ", String.valueOf(wifiBroadcastInfo.IsEnterprise));
                } else {
                    mParametersMap.put("WiFi broadcast info: ", INFO_UNAVAILABLE);
                }
                final String gsmSignalInfo = NetworkUtils.getGsmSignalInfo(context);
                mParametersMap.put("Gsm signal info: ", TextUtils.isEmpty(gsmSignalInfo) ? INFO_UNAVAILABLE : gsmSignalInfo);

                final Date currentDate = new Date(System.currentTimeMillis());

                // The same Date is formatted twice, first in the default zone, then in UTC after
                // setTimeZone, so the two entries describe one moment.
                final DateFormat dateFormat = getLogDateFormat();
                mParametersMap.put("Date: ", dateFormat.format(currentDate));
                dateFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_ID_UTC));
                mParametersMap.put("GMT date: ", dateFormat.format(currentDate));

                final TimeZone timeZone = TimeZone.getDefault();
                if (timeZone != null) {
                    final int timeZoneOffset = timeZone.getRawOffset();
                    // Raw offset in ms split into hours and minutes; e.g. 19800000 ms gives 5
                    // hours and 1800000 % 3600000 / 60000 = 30, so "GMT+5:30".
                    final String timeZoneOffsetString = String.format(Locale.getDefault(), "GMT%+02d:%02d", timeZoneOffset / 3600000L, (Math.abs(timeZoneOffset) % 3600000L) / 60000L);

                    String timeZoneODstOffsetString = "";
                    // The DST part is added only while daylight time is in effect, e.g. a 3600000
                    // ms saving gives " +1:00DST".
                    if (timeZone.inDaylightTime(currentDate)) {
                        final int timeZoneDstOffsetMilli = timeZone.getDSTSavings();
                        timeZoneODstOffsetString = String.format(Locale.getDefault(), " %+02d:%02dDST", timeZoneDstOffsetMilli / 3600000L, (Math.abs(timeZoneDstOffsetMilli) % 3600000L) / 60000L);
                    }
                    final String timeZoneDisplayName = " (\"" + timeZone.getDisplayName(timeZone.inDaylightTime(currentDate), TimeZone.SHORT) + "\")";

                    mParametersMap.put("Timezone: ", timeZoneOffsetString + timeZoneODstOffsetString + timeZoneDisplayName);
                }
            } finally {
                --sDeviceParametersChangeCount;
            }
        }
    }

    /**
     * Caller must hold sDeviceParametersLock; both init and updateUserParams call it inside their
     * synchronized blocks.
     */
    private void putUserParams(final int userId, final String session, final String verimatrixId) {
        if (userId > 0) {
            mParametersMap.put("ID: ", Integer.toString(userId));
        }
        if (!TextUtils.isEmpty(session)) {
            mParametersMap.put("Session: ", session);
        }
        if (!TextUtils.isEmpty(verimatrixId)) {
            mParametersMap.put("VerimatrixID: ", verimatrixId);
            try {
                Crashlytics.setUserIdentifier("vm_" + verimatrixId);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Copies the entries under the lock so the caller can iterate while other threads keep writing
     * to the map.
     */
    public Collection<Map.Entry<String, String>> getParameters() {
        synchronized (sDeviceParametersLock) {
            return new ArrayList<>(mParametersMap.entrySet());
        }
    }
}
