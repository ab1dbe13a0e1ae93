/*
 * Opens EulaActivity from the engine side over a started MainActivity and checks its views,
 * together with which EulaCallback method the engine hears for each way out: Agree, Cancel or
 * Close, and Back. show picks up the intent that MainActivity was asked to start and builds the
 * activity from it with Robolectric. Each test starts from an empty Engine record, so the counts
 * are exact.
 */
package com.belnevel.mediaapp;

import static launcher.Launcher.delivered;
import static launcher.Launcher.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import engine.Engine;
import kg.o.tv.R;
import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class EulaActivityTest {

    /**
     * Passed to EulaActivity.show and expected back as the URL the WebView last loaded.
     */
    private static final String EULA_LINK = "https://eula.example/terms.html";

    @Test
    public void eulaShowsTheLinkAndAgreeTellsTheEngine() throws Exception {
        // The callback carries pointer 78, and with both flags false the screen shows Agree and
        // Cancel.
        EulaActivity eula = show(new EulaCallback(78L), false, false);

        assertEquals(EULA_LINK, shadowOf((WebView) eula.findViewById(R.id.Eula_WebView)).getLastLoadedUrl());
        assertEquals("Terms of use", ((TextView) eula.findViewById(R.id.Eula_Header_Text)).getText().toString());
        Button agree = eula.findViewById(R.id.Eula_Agree_Button);
        assertEquals("Agree", agree.getText().toString());
        assertEquals(View.VISIBLE, agree.getVisibility());
        assertEquals("Cancel", ((Button) eula.findViewById(R.id.Eula_Cancel_Button)).getText().toString());

        agree.performClick();
        List<Engine.Call> agreed = Engine.calls("EulaCallback.onEulaAgree");
        assertEquals(1, agreed.size());
        // receiver is the object the engine call was made on. Its pointer, 78, shows that it is
        // the callback passed to show.
        assertEquals(78L, ((EulaCallback) agreed.get(0).receiver).getCppPointer());
        assertTrue(Engine.calls("EulaCallback.onEulaCancel").isEmpty());
        // Agree also finishes the activity, besides telling the engine.
        assertTrue(eula.isFinishing());
    }

    @Test
    public void anAgreedEulaOffersOnlyCloseWhichTellsTheEngineCancel() throws Exception {
        // With both flags set, Agree is gone and Cancel reads "Close", yet a click still reports
        // onEulaCancel.
        EulaActivity eula = show(new EulaCallback(78L), true, true);

        assertEquals(View.GONE, eula.findViewById(R.id.Eula_Agree_Button).getVisibility());
        Button close = eula.findViewById(R.id.Eula_Cancel_Button);
        assertEquals("Close", close.getText().toString());

        close.performClick();
        assertEquals(1, Engine.calls("EulaCallback.onEulaCancel").size());
        assertTrue(Engine.calls("EulaCallback.onEulaAgree").isEmpty());
        assertTrue(eula.isFinishing());
    }

    @Test
    public void backTellsTheEngineCancel() throws Exception {
        EulaActivity eula = show(new EulaCallback(78L), false, false);

        eula.onBackPressed();
        assertEquals(1, Engine.calls("EulaCallback.onEulaCancel").size());
        assertTrue(Engine.calls("EulaCallback.onEulaAgree").isEmpty());
        assertTrue(eula.isFinishing());
    }

    @Test
    public void withoutACallbackTheButtonsStillClose() throws Exception {
        // With a null callback no engine call is recorded at all, while the button still finishes
        // the screen.
        EulaActivity eula = show(null, false, false);

        eula.findViewById(R.id.Eula_Cancel_Button).performClick();
        assertTrue(eula.isFinishing());
        assertTrue(Engine.calls().isEmpty());
    }

    /** The engine opens the screen over the running MainActivity; Android then creates it from the intent. */
    private static EulaActivity show(final EulaCallback callback, final boolean isPhone, final boolean alreadyAgreed)
            throws Exception {
        final MainActivity main = (MainActivity) Launcher.start();
        Engine.clear();
        onEngineThread(() -> EulaActivity.show(main, 9L, callback, isPhone, alreadyAgreed, EULA_LINK));
        // Takes the intent that MainActivity was asked to start. Checking its class confirms that
        // EulaActivity.show asked for the right screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EulaActivity.class.getName(), started.getComponent().getClassName());
        // setup runs the activity through create, start and resume. Idling the main looper then
        // runs any work posted meanwhile, before the views are read.
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, delivered(started)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return eula;
    }
}
