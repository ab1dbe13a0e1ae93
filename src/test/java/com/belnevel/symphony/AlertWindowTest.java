/*
 * Shows an alert window with type argument 1 over a freshly set-up activity, then checks two
 * things: that the dialog carries the given message, and that clicking its Ok button sends exactly
 * one OnButtonClicked call to the engine with the window's pointer and 0.
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class AlertWindowTest {

    @BeforeClass
    public static void loadEngine() {
        System.loadLibrary("MediaApp");
    }

    @Test
    public void okCancelWindowReportsTheClickedButtonToTheEngine() {
        SymphonyActivity activity = Robolectric.buildActivity(SymphonyActivity.class).setup().get();
        // Cleared after setup, so the only calls counted come from the window.
        Engine.clear();

        AlertWindow window = new AlertWindow(activity, "Delete the recording?", "Recordings", 1);
        window.setCppPointer(4242);
        window.show();
        // Runs work queued on the main looper, so the dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Delete the recording?", shadowOf(dialog).getMessage().toString());
        // The Ok label is on the negative button, so that is the button clicked.
        Button ok = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Ok", ok.getText().toString());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Engine.Call> clicks = Engine.calls("AlertWindow.OnButtonClicked");
        assertEquals(1, clicks.size());
        // The call carries 4242, the pointer set on the window, followed by 0 for the clicked
        // button.
        assertEquals(Arrays.<Object>asList(4242, 0), clicks.get(0).args);
    }
}
