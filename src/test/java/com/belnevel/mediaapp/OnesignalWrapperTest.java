/*
 * Checks that OnesignalWrapper sends tags to OneSignal and forwards notifications to the engine
 * with its pointer, but only until that pointer is reset. A wrapper is built on the engine thread
 * for pointer 99. Tags are then set twice, and notifications arrive both in the foreground and in
 * the background. The engine's recorded calls are compared before and after resetCppPointer.
 */
package com.belnevel.mediaapp;

import static launcher.Launcher.onEngineThread;
import static org.junit.Assert.assertEquals;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import engine.Engine;
import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class OnesignalWrapperTest {

    @Test
    public void tagsGoToOneSignalAndPushesReachTheEngine() throws Exception {
        final MainActivity main = (MainActivity) Launcher.start();
        final OnesignalWrapper push = onEngineThread(() -> new OnesignalWrapper(main, 99L));

        onEngineThread(() -> { push.setTags("{\"plan\":\"premium\",\"region\":\"kg\"}"); return null; });
        // This text is not JSON, and the tag asserts show that it changed nothing: exactly the two
        // keys from the first call remain.
        onEngineThread(() -> { push.setTags("plan=basic"); return null; });
        JSONObject tags = OneSignal.getTags();
        assertEquals("premium", tags.getString("plan"));
        assertEquals("kg", tags.getString("region"));
        assertEquals(2, tags.length());

        // One notification arrives in the foreground, and one arrives in the background and is
        // then opened. Each must reach the engine once, in arrival order, with 99 as its first
        // argument.
        OneSignal.receiveNotification("{\"alert\":\"New episode\"}", true);
        OSNotification inBackground = OneSignal.receiveNotification("{\"alert\":\"Match starts\"}", false);
        OneSignal.openNotification(inBackground);
        List<Engine.Call> received = Engine.calls("OnesignalWrapper.OnNotificationReceived");
        assertEquals(2, received.size());
        assertEquals(Arrays.<Object>asList(99L, "{\"alert\":\"New episode\"}"), received.get(0).args);
        assertEquals(Arrays.<Object>asList(99L, "{\"alert\":\"Match starts\"}"), received.get(1).args);

        // Clearing the pointer stops forwarding, so the count stays at 2 even after a further
        // notification is received and opened.
        onEngineThread(() -> { push.resetCppPointer(); return null; });
        OneSignal.openNotification(OneSignal.receiveNotification("{\"alert\":\"Too late\"}", true));
        assertEquals(2, Engine.calls("OnesignalWrapper.OnNotificationReceived").size());
    }
}
