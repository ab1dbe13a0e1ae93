package ru.valvonex.utils;

import android.content.Context;

import java.io.File;

public final class DiskUtils {

    private static final long KILO_BYTES = 1024;

    /**
     * Space left for the app's databases, in KB.
     */
    public static long getDbAvailableSpace(final Context context) {
        // The databases folder may not exist yet; its nearest existing parent is on the same disk.
        File dir = context.getDatabasePath("db").getParentFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? -1 : dir.getUsableSpace() / KILO_BYTES;
    }
}
