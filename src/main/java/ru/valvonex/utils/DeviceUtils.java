package ru.valvonex.utils;

import android.os.Build;

public final class DeviceUtils {

    /**
     * Manufacturer and model, e.g. "samsung SM-G930F"; the model alone when it already names the
     * manufacturer.
     */
    public static String getDeviceModel() {
        final String manufacturer = String.valueOf(Build.MANUFACTURER);
        final String model = String.valueOf(Build.MODEL);
        return model.toLowerCase().startsWith(manufacturer.toLowerCase()) ? model : manufacturer + " " + model;
    }
}
