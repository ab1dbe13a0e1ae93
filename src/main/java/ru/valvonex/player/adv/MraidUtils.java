/*
 * Decides whether ad loads may ask for MRAID ads: allowed only while support is flagged on, no
 * remote device is connected, and the version info is present with MRAID enabled.
 */
package ru.valvonex.player.adv;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.player.cast.RemoteDeviceController;

public class MraidUtils {


    private static boolean isMraidSupported = true;

    public static boolean needMraid(VersionInfo versionInfo) {
        return !isMraidDisabled(versionInfo);
    }

    private static boolean isMraidDisabled(VersionInfo versionInfo) {
        return !isMraidSupported
                || RemoteDeviceController.INSTANCE.hasConnectedDevice()
                || versionInfo == null
                || !versionInfo.enable_mraid;
    }

    public static void setMraidSupported(boolean isSupported) {
        isMraidSupported = isSupported;
    }
}
