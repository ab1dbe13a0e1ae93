// Stand-in for Google Play services (Cast): a Cast device as a media route carries it in its
// extras. The constructor and putInBundle let the start or a test make a route for a device.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {
    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String mDeviceId;
    private final String mFriendlyName;
    private final String mModelName;
    private final String mDeviceVersion;

    /** Stand-in: a device on the network. */
    public CastDevice(String deviceId, String friendlyName, String modelName, String deviceVersion) {
        mDeviceId = deviceId;
        mFriendlyName = friendlyName;
        mModelName = modelName;
        mDeviceVersion = deviceVersion;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        Bundle device = extras != null ? extras.getBundle(EXTRA_CAST_DEVICE) : null;
        if (device == null) {
            return null;
        }
        return new CastDevice(device.getString("id"), device.getString("name"), device.getString("model"), device.getString("version"));
    }

    /** Stand-in: puts this device into a route's extras. */
    public void putInBundle(Bundle extras) {
        Bundle device = new Bundle();
        device.putString("id", mDeviceId);
        device.putString("name", mFriendlyName);
        device.putString("model", mModelName);
        device.putString("version", mDeviceVersion);
        extras.putBundle(EXTRA_CAST_DEVICE, device);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getDeviceVersion() {
        return mDeviceVersion;
    }

    @Override
    public String toString() {
        return "CastDevice{" + mDeviceId + ", " + mFriendlyName + "}";
    }
}
