/*
 * Shows a MailComposer and checks the ACTION_SEND intent it wraps in a chooser started for
 * MailComposer.REQUEST_CODE. The chooser's result reaches the engine as OnMailComposingFinished
 * with the composer's id, and only once per show. Hide is checked by swapping in a proxy for the
 * platform's activity client controller, which records the request code passed to
 * finishSubActivity.
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.Intent;

import com.belnevel.mediaapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import engine.Engine;
import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class MailComposerTest {

    @Test
    public void mailGoesThroughTheChooserAndItsResultReachesTheEngine() {
        MainActivity main = (MainActivity) Launcher.start();

        // The last argument selects the mail type: true gives text/html, false gives
        // message/rfc822, as the second test shows. An empty address array and a null one both
        // leave their extra out.
        new MailComposer(55, main, "Send with", new String[] {"support@example.org"}, new String[0], null,
                "Playback fails", "<b>Channel 5</b> stops", true).Show();

        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MailComposer.REQUEST_CODE, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("Send with", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(mail.hasExtra(Intent.EXTRA_CC));
        assertFalse(mail.hasExtra(Intent.EXTRA_BCC));
        assertEquals("Playback fails", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text/html", mail.getType());
        // The HTML body reaches the intent as text without its tags.
        assertEquals("Channel 5 stops", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        Engine.clear();
        // receiveResult hands the activity the result under the chooser's request code.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // The composer's id, given as 55, arrives at the engine as the long 55.
        assertEquals(Collections.<Object>singletonList(55L), finished().get(0).args);
    }

    @Test
    public void aSecondResultFindsNoComposerWaiting() {
        MainActivity main = (MainActivity) Launcher.start();

        new MailComposer(56, main, "Send with", null, null, null, null, "", false).Show();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        // An empty body adds no text extra at all.
        assertFalse(mail.hasExtra(Intent.EXTRA_TEXT));

        Engine.clear();
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A second result under the same code finds no composer waiting, so the count stays at
        // one.
        shadowOf(main).callOnActivityResult(MailComposer.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(1, finished().size());
    }

    @Test
    public void hideClosesTheComposer() {
        MainActivity main = (MainActivity) Launcher.start();
        MailComposer composer = new MailComposer(57, main, "Send with", null, null, null, "Log", "", false);
        composer.Show();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();

        // Android is asked to finish the activity that MailComposer started for its result.
        final AtomicInteger finished = new AtomicInteger();
        // The setter returns the controller it replaces, and the finally block puts that
        // controller back so later tests see the real one.
        IActivityClientController android = ActivityClient.setActivityClientController((IActivityClientController)
                Proxy.newProxyInstance(IActivityClientController.class.getClassLoader(),
                        new Class<?>[] {IActivityClientController.class}, (proxy, method, args) -> {
                            if (method.getName().equals("finishSubActivity")) {
                                // The third argument of finishSubActivity is the request code of
                                // the activity to finish.
                                finished.set((Integer) args[2]);
                            }
                            // Every call, including void ones, is answered with null.
                            return null;
                        }));
        try {
            composer.Hide();
        } finally {
            ActivityClient.setActivityClientController(android);
        }
        // Hide asked Android to finish exactly the chooser it started.
        assertEquals(chooser.requestCode, finished.get());
    }

    private static List<Engine.Call> finished() {
        return Engine.calls("MailComposer.OnMailComposingFinished");
    }
}
