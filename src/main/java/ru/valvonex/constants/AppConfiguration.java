package ru.valvonex.constants;

import ru.valvonex.sdk.IviSdk;
import ru.valvonex.tools.BuildProp;

public final class AppConfiguration {

    /**
     * The "site" parameter for a subsite id: the id as text. Null for an id of 0 or less.
     */
    public static String getSubsite(final int subsiteId) {
        return subsiteId > 0 ? String.valueOf(subsiteId) : null;
    }

    /**
     * The app version the host app set through IviSdk.setAppVersion.
     */
    public static int getBaseAppVersion() {
        return IviSdk.getAppVersion();
    }

    /**
     * Subsite from the firmware property ro.config.ivi.subsite; -1 when it is not set.
     */
    @SuppressWarnings("deprecation")
    public static int getBaseSubsite() {
        return BuildProp.getInstance().getSubsite();
    }
}
