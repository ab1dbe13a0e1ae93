/*
 * Shows six device properties, handed over as intent extras, in six text views, each prefixed with
 * a header-style label such as "X-Device-OS: ". All the work happens in onCreate: it inflates the
 * layout, looks up the views, reads the extras, builds the labelled strings and sets them as text.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import kg.o.tv.R;

public class SystemInfoActivity extends Activity {

    private TextView mOS;
    private TextView mOSVersion;
    private TextView mModelName;
    private TextView mFirmwareVersion;
    private TextView mKernelVersion;
    private TextView mMemoryClass;

    private String mOsString;
    private String mOsVersionString;
    private String mModelNameString;
    private String mFirmwareVersionString;
    private String mKernelVersionString;
    private String mMemoryClassString;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_tangible_games_system_info);

        // These lookups must follow setContentView, because before it the window has no views with
        // these ids and the casts would receive null.
        mOS = (TextView) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_OS);
        mOSVersion = (TextView) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_OS_VERSION);
        mModelName = (TextView) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_MODEL_NAME);
        mFirmwareVersion = (TextView) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_FIRMWARE_VERSION);
        mKernelVersion = (TextView) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_KERNEL_VERSION);
        mMemoryClass = (TextView) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_MEMORY_CLASS);

        // The extra keys match those SystemSettingsWindowActivity.systemInfo puts. A missing extra
        // yields null, and string concatenation renders it literally, e.g. "X-Device-OS: null". An
        // extra that is not a String throws ClassCastException.
        mOsString = "X-Device-OS: " + (String) getIntent().getSerializableExtra("Os");
        mOsVersionString = "X-Device-OS-Version: " + (String) getIntent().getSerializableExtra("OsVersion");
        mModelNameString = "X-Device-Model-Name: " + (String) getIntent().getSerializableExtra("ModelName");
        mFirmwareVersionString = "X-Device-Firmware-Version: " + (String) getIntent().getSerializableExtra("FirmwareVersion");
        mKernelVersionString = "X-Device-Kernel-Version: " + (String) getIntent().getSerializableExtra("KernelVersion");
        mMemoryClassString = "X-Device-Android-Process-Memory: " + (String) getIntent().getSerializableExtra("MemoryClass");

        mOS.setText(mOsString);
        mOSVersion.setText(mOsVersionString);
        mModelName.setText(mModelNameString);
        mFirmwareVersion.setText(mFirmwareVersionString);
        mKernelVersion.setText(mKernelVersionString);
        mMemoryClass.setText(mMemoryClassString);
    }
}
