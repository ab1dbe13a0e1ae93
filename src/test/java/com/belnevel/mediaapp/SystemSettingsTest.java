/*
 * Exercises the system settings screen that the engine opens with four server presets and six
 * device strings. show() passes the default, current, rc and prod triples plus the device strings
 * to SystemSettingsWindowActivity.show, then builds the screen from the intent MainActivity
 * started. Preset buttons only refill the three fields. Save sends the fields' texts through
 * onSave and closes, cancel closes without sending, and system info opens SystemInfoActivity with
 * the device strings. Native graphics mode lets the tests measure how many lines each button label
 * takes.
 */
package com.belnevel.mediaapp;

import static launcher.Launcher.delivered;
import static launcher.Launcher.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import engine.Engine;
import kg.o.tv.R;
import launcher.Launcher;

/** Drawn with the real fonts, so that labels take the room they take on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemSettingsTest {

    @Test
    public void presetsFillTheFieldsAndSaveSendsWhatTheyHoldEvenEmpty() throws Exception {
        SystemSettingsWindowActivity settings = show();
        EditText server = settings.findViewById(R.id.MEDIAAPP_SERVER);
        EditText websocketServer = settings.findViewById(R.id.MEDIAAPP_WEBSOCKET_SERVER);
        EditText port = settings.findViewById(R.id.MEDIAAPP_WEBSOCKET_PORT);
        // The fields start from the current triple, which is the second of the four triples passed
        // to show.
        assertEquals(Arrays.asList("current.example", "ws.current.example", "8001"), texts(server, websocketServer, port));

        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON).performClick();
        assertEquals(Arrays.asList("rc.example", "ws.rc.example", "8002"), texts(server, websocketServer, port));
        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON).performClick();
        assertEquals(Arrays.asList("prod.example", "ws.prod.example", "8003"), texts(server, websocketServer, port));
        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON).performClick();
        assertEquals(Arrays.asList("default.example", "ws.default.example", "8000"), texts(server, websocketServer, port));
        // show cleared the record, so any call recorded here would have come from the preset
        // buttons.
        assertTrue("presets only fill the fields", Engine.calls().isEmpty());

        // A field left empty is sent as it stands: this side checks nothing.
        port.setText("");
        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON).performClick();
        List<Engine.Call> saved = Engine.calls("SystemSettingsWindowActivity.onSave");
        assertEquals(1, saved.size());
        // The port argument is the empty string and is not replaced by a preset value.
        assertEquals(Arrays.<Object>asList("default.example", "ws.default.example", ""), saved.get(0).args);
        // The engine records the screen itself as the receiver of onSave.
        assertSame(settings, saved.get(0).receiver);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void eachButtonLabelStandsWholeOnOneLine() throws Exception {
        SystemSettingsWindowActivity settings = show();
        for (int id : new int[] {R.id.MEDIAAPP_SYSTEM_SETTINGS_DEFAULTS_BUTTON, R.id.MEDIAAPP_SYSTEM_SETTINGS_RC_BUTTON,
                R.id.MEDIAAPP_SYSTEM_SETTINGS_PROD_BUTTON, R.id.MEDIAAPP_SYSTEM_SETTINGS_SAVE_BUTTON,
                R.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON, R.id.MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON}) {
            TextView button = settings.findViewById(id);
            // getLayout is null until the view has been laid out, which setup and the looper idle
            // in show take care of. The label text serves as the failure message, so a failing
            // button is named.
            assertEquals(button.getText().toString(), 1, button.getLayout().getLineCount());
        }
    }

    @Test
    public void cancelClosesWithoutSaving() throws Exception {
        SystemSettingsWindowActivity settings = show();
        ((EditText) settings.findViewById(R.id.MEDIAAPP_SERVER)).setText("typo.example");

        // The edit made above must not reach the engine.
        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_CANCEL_BUTTON).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(Engine.calls("SystemSettingsWindowActivity.onSave").isEmpty());
    }

    @Test
    public void systemInfoShowsTheDeviceStrings() throws Exception {
        SystemSettingsWindowActivity settings = show();

        // The info screen is started from the settings screen, so its intent is taken from there
        // and not from MainActivity.
        settings.findViewById(R.id.MEDIAAPP_SYSTEM_SETTINGS_SYSTEM_INFO_BUTTON).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SystemInfoActivity.class.getName(), started.getComponent().getClassName());
        SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class, delivered(started)).setup().get();

        // Each label prefixes one of the last six strings passed to show, in order: OS, OS
        // version, model, firmware, kernel and memory class.
        assertEquals("X-Device-OS: Android", text(info, R.id.MEDIAAPP_OS));
        assertEquals("X-Device-OS-Version: 15", text(info, R.id.MEDIAAPP_OS_VERSION));
        assertEquals("X-Device-Model-Name: Box 4K", text(info, R.id.MEDIAAPP_MODEL_NAME));
        assertEquals("X-Device-Firmware-Version: 2.1.0", text(info, R.id.MEDIAAPP_FIRMWARE_VERSION));
        assertEquals("X-Device-Kernel-Version: 5.10", text(info, R.id.MEDIAAPP_KERNEL_VERSION));
        assertEquals("X-Device-Android-Process-Memory: 256", text(info, R.id.MEDIAAPP_MEMORY_CLASS));
    }

    /** The engine opens the screen over the running MainActivity; Android then creates it from the intent. */
    private static SystemSettingsWindowActivity show() throws Exception {
        final MainActivity main = (MainActivity) Launcher.start();
        // Cleared after the start, so only calls made from the settings screen are recorded.
        Engine.clear();
        // The arguments go in this order: the default, current, rc and prod triples of server,
        // websocket server and port, followed by the six device strings.
        onEngineThread(() -> SystemSettingsWindowActivity.show(main,
                "default.example", "ws.default.example", "8000",
                "current.example", "ws.current.example", "8001",
                "rc.example", "ws.rc.example", "8002",
                "prod.example", "ws.prod.example", "8003",
                "Android", "15", "Box 4K", "2.1.0", "5.10", "256"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SystemSettingsWindowActivity.class.getName(), started.getComponent().getClassName());
        SystemSettingsWindowActivity settings =
                Robolectric.buildActivity(SystemSettingsWindowActivity.class, delivered(started)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static List<String> texts(TextView... views) {
        String[] texts = new String[views.length];
        // Texts are collected in argument order, so the result compares directly with an
        // Arrays.asList of expected values.
        for (int i = 0; i < views.length; i++) {
            texts[i] = views[i].getText().toString();
        }
        return Arrays.asList(texts);
    }

    private static String text(Activity activity, int id) {
        // The id must exist on the activity and name a TextView; otherwise this throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
