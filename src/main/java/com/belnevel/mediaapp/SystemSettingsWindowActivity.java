/*
 * Lets the user edit three connection settings (server, websocket server, websocket port), fill
 * them from one of three preset triples, and pass the edited values to native code. The static
 * show method packs eighteen string extras into an intent and starts the activity. onCreate reads
 * those extras back into fields and fills the edit fields with the current values. The preset
 * handlers overwrite the fields, save hands the field text to the native onSave, and systemInfo
 * forwards the six device values to SystemInfoActivity. The handlers take a View parameter, the
 * signature that layout onClick attributes require.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import kg.o.tv.R;

public class SystemSettingsWindowActivity extends Activity {

    private static final String LOG_TAG = "SymphonyJava";

    private EditText mServer;
    private EditText mWebsocketServer;
    private EditText mWebsocketPort;

    private Button mSaveButton;
    private Button mCancelButton;

    private String mServerString;
    private String mWebsocketServerString;
    private String mWebsocketPortString;

    private String mServerDefaultString;
    private String mWebsocketServerDefaultString;
    private String mWebsocketPortDefaultString;

    /**
     * Preset triples are filled once in onCreate and read only when set_rc or set_prod copies them
     * into the edit fields.
     */
    private String mServerRCString;
    private String mWebsocketServerRCString;
    private String mWebsocketPortRCString;

    private String mServerProdString;
    private String mWebsocketServerProdString;
    private String mWebsocketPortProdString;

    /**
     * These device values are not displayed here. They are kept only so that systemInfo can
     * forward them.
     */
    private String mOs;
    private String mOsVersion;
    private String mModelName;
    private String mFirmwareVersion;
    private String mKernelVersion;
    private String mMemoryClass;

    private View mFocusedView = null;
    /**
     * Declared native, so its body must come from a loaded native library. Calling it without one
     * throws UnsatisfiedLinkError.
     */
    public native void onSave(String server, String websocket_server, String websocket_port);

    /**
     * Every parameter is a String, so swapping arguments compiles silently. The order is defaults,
     * current values, RC preset, prod preset, then the six device values. Each key put here must
     * match the key onCreate reads.
     */
    public static void show(Context context,
                            String server_default, String websocket_server_default, String websocket_port_default,
                            String server, String websocket_server, String websocket_port,
                            String server_RC, String websocket_server_RC, String websocket_port_RC,
                            String server_prod, String websocket_server_prod, String websocket_port_prod,
                            String os, String osVersion, String model, String firmware, String kernel, String memory) {
        final Intent intent = new Intent(context, SystemSettingsWindowActivity.class);
        intent.putExtra("ServerDefault", server_default);
        intent.putExtra("WebsocketServerDefault", websocket_server_default);
        intent.putExtra("WebsocketPortDefault", websocket_port_default);
        intent.putExtra("Server", server);
        intent.putExtra("WebsocketServer", websocket_server);
        intent.putExtra("WebsocketPort", websocket_port);
        intent.putExtra("ServerRC", server_RC);
        intent.putExtra("WebsocketServerRC", websocket_server_RC);
        intent.putExtra("WebsocketPortRC", websocket_port_RC);
        intent.putExtra("ServerProd", server_prod);
        intent.putExtra("WebsocketServerProd", websocket_server_prod);
        intent.putExtra("WebsocketPortProd", websocket_port_prod);
        // These six keys are the same ones SystemInfoActivity reads, so systemInfo can forward
        // them under identical names.
        intent.putExtra("Os", os);
        intent.putExtra("OsVersion", osVersion);
        intent.putExtra("ModelName", model);
        intent.putExtra("FirmwareVersion", firmware);
        intent.putExtra("KernelVersion", kernel);
        intent.putExtra("MemoryClass", memory);

        context.startActivity(intent);
    }

    /**
     * Reads the live edit-field text rather than the cached strings, so manual edits made after
     * choosing a preset are what gets saved. The port is passed as unparsed text. The activity
     * closes after the native call returns.
     */
    public void save(View view) {
        onSave(mServer.getText().toString(), mWebsocketServer.getText().toString(), mWebsocketPort.getText().toString());
        finish();
    }

    /**
     * Closes without calling onSave, so edits and preset choices are dropped.
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * Updates both the cached strings and the visible fields, so the fields show the default
     * triple until the user edits them or saves.
     */
    public void set_defaults(View view) {
        mServerString = mServerDefaultString;
        mWebsocketServerString = mWebsocketServerDefaultString;
        mWebsocketPortString = mWebsocketPortDefaultString;

        mServer.setText(mServerString);
        mWebsocketServer.setText(mWebsocketServerString);
        mWebsocketPort.setText(mWebsocketPortString);
    }

    /**
     * Same pattern as set_defaults, using the RC triple read in onCreate.
     */
    public void set_rc(View view) {
        mServerString = mServerRCString;
        mWebsocketServerString = mWebsocketServerRCString;
        mWebsocketPortString = mWebsocketPortRCString;
        
        mServer.setText(mServerString);
        mWebsocketServer.setText(mWebsocketServerString);
        mWebsocketPort.setText(mWebsocketPortString);
    }

    /**
     * Same pattern again, using the prod triple.
     */
    public void set_prod(View view) {
        mServerString = mServerProdString;
        mWebsocketServerString = mWebsocketServerProdString;
        mWebsocketPortString = mWebsocketPortProdString;
        
        mServer.setText(mServerString);
        mWebsocketServer.setText(mWebsocketServerString);
        mWebsocketPort.setText(mWebsocketPortString);
    }

    /**
     * Builds a fresh intent from the stored device fields, so SystemInfoActivity receives exactly
     * what show passed in. This activity stays underneath and is shown again when that screen
     * closes.
     */
    public void systemInfo(View view) {
        Intent systemInfoIntent = new Intent(this, SystemInfoActivity.class);

        systemInfoIntent.putExtra("Os", mOs);
        systemInfoIntent.putExtra("OsVersion", mOsVersion);
        systemInfoIntent.putExtra("ModelName", mModelName);
        systemInfoIntent.putExtra("FirmwareVersion", mFirmwareVersion);
        systemInfoIntent.putExtra("KernelVersion", mKernelVersion);
        systemInfoIntent.putExtra("MemoryClass", mMemoryClass);

        startActivity(systemInfoIntent);
    }


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_tangible_games_system_settings_window);


        // The views are looked up after setContentView has inflated the layout that contains these
        // ids.
        mServer = (EditText) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_SERVER);
        mWebsocketServer = (EditText) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_WEBSOCKET_SERVER);
        mWebsocketPort = (EditText) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_WEBSOCKET_PORT);
        mSaveButton = (Button) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON);
        mCancelButton = (Button) getWindow().getDecorView().findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON);


        // Defaults are only stored here. They reach the screen only when set_defaults runs.
        mServerDefaultString = (String) getIntent().getSerializableExtra("ServerDefault");
        mWebsocketServerDefaultString = (String) getIntent().getSerializableExtra("WebsocketServerDefault");
        mWebsocketPortDefaultString = (String) getIntent().getSerializableExtra("WebsocketPortDefault");

        // The current values are the only triple shown when the screen first opens.
        mServerString = (String) getIntent().getSerializableExtra("Server");
        mWebsocketServerString = (String) getIntent().getSerializableExtra("WebsocketServer");
        mWebsocketPortString = (String) getIntent().getSerializableExtra("WebsocketPort");

        mServer.setText(mServerString);
        mWebsocketServer.setText(mWebsocketServerString);
        mWebsocketPort.setText(mWebsocketPortString);


        mServerRCString = (String) getIntent().getSerializableExtra("ServerRC");
        mWebsocketServerRCString = (String) getIntent().getSerializableExtra("WebsocketServerRC");
        mWebsocketPortRCString = (String) getIntent().getSerializableExtra("WebsocketPortRC");

        mServerProdString = (String) getIntent().getSerializableExtra("ServerProd");
        mWebsocketServerProdString = (String) getIntent().getSerializableExtra("WebsocketServerProd");
        mWebsocketPortProdString = (String) getIntent().getSerializableExtra("WebsocketPortProd");


        // Device values are read here and stored in fields for later forwarding by systemInfo.
        mOs = (String) getIntent().getSerializableExtra("Os");
        mOsVersion = (String) getIntent().getSerializableExtra("OsVersion");
        mModelName = (String) getIntent().getSerializableExtra("ModelName");
        mFirmwareVersion = (String) getIntent().getSerializableExtra("FirmwareVersion");
        mKernelVersion = (String) getIntent().getSerializableExtra("KernelVersion");
        mMemoryClass = (String) getIntent().getSerializableExtra("MemoryClass");
    }
}
