/*
 * Schedules OS notifications and follows them through. createNotification stores each one in
 * notifications.xml under Utils' files folder and sets an RTC_WAKEUP alarm for its time. When the
 * alarm fires while the app is paused, the notification is posted, and its content intent opens
 * MainActivity with the IsSymphonyNotification flag and the given key/value extras. Resuming
 * clears whatever was posted. Cancelling one notification or clearing them all removes their
 * alarms, and a notification due in the past is neither scheduled nor stored.
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belnevel.mediaapp.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class OSNotificationsTest {

    /**
     * The user leaves the app after each test: the count of running activities is static and
     * outlives the test's activity.
     */
    @After
    public void leaveTheApp() {
        // The first test pauses and resumes the activity itself, and that pair balances, so this
        // pause still leaves the app once per launch.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(SymphonyActivity.getLastCreated());
    }

    @Test
    public void notificationIsPostedAtItsTimeAndOpensTheApp() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis() + 1000;

        assertTrue(OSNotifications.createNotification(main, "match", "Match starts", "Channel 5, 20:00",
                "cast_ic_notification_on", new String[] {"channel"}, new String[] {"5"}, when, true));
        assertTrue(OSNotifications.createNotification(main, "final", "Final starts", "Channel 31, 22:00",
                "cast_ic_notification_on", new String[] {"channel"}, new String[] {"31"}, when, true));
        // Both notifications share the same time, so the next alarm is due exactly at when.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(when, alarm.triggerAtTime);
        String stored = new String(Files.readAllBytes(new File(Utils.getFilesDir(main), "notifications.xml").toPath()),
                StandardCharsets.UTF_8);
        // Ids and extra values are written to the XML file as attributes.
        assertTrue(stored, stored.contains("id=\"match\"") && stored.contains("value=\"5\""));

        // The user leaves the app; the alarm goes off at its time (the wall clock is the host's).
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Sleeps until the host's clock is at least 1 ms past when. The max keeps the sleep from
        // going negative if the time has already passed.
        Thread.sleep(Math.max(0, when - System.currentTimeMillis()) + 1);
        shadowOf(alarms).fireAlarm(alarm);
        // Idling runs what the fired alarm queued, which posts the notifications.
        shadowOf(Looper.getMainLooper()).idle();

        // Notifications are numbered in the order they were created: match is 1 and final is 2.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("Match starts", shadowOf(posted).getContentTitle().toString());
        assertEquals("Channel 5, 20:00", shadowOf(posted).getContentText().toString());
        posted.contentIntent.send();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("yes", opened.getStringExtra("IsSymphonyNotification"));
        // Each key from the keys array becomes an extra carrying the value at the same index.
        assertEquals("5", opened.getStringExtra("channel"));
        // Each notification opens with its own data.
        shadowOf(notifications).getNotification(2).contentIntent.send();
        assertEquals("31", shadowOf(main).getNextStartedActivity().getStringExtra("channel"));

        // Back in the app, what was received is cleared.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Resuming the app cancels every posted notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void cancelAndClearRemovePendingNotifications() {
        MainActivity main = (MainActivity) Launcher.start();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();

        // Null key and value arrays are accepted, as is empty text.
        OSNotifications.createNotification(main, "first", "First", "", "cast_ic_notification_on", null, null, now + 60_000, true);
        OSNotifications.createNotification(main, "second", "Second", "", "cast_ic_notification_on", null, null, now + 120_000, true);
        OSNotifications.cancelNotification(main, "first", true);
        // Cancelling the first notification leaves the second one's alarm, two minutes ahead, as
        // the next.
        assertEquals(now + 120_000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

        OSNotifications.claerAllNotifications(main, true);
        // After clearing, no alarm remains scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void notificationForATimeAlreadyPastIsNotKept() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);

        // A time one second in the past still returns true, yet nothing is scheduled or written.
        assertTrue(OSNotifications.createNotification(main, "late", "Late", "", "cast_ic_notification_on",
                null, null, System.currentTimeMillis() - 1000, true));

        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        String stored = new String(Files.readAllBytes(new File(Utils.getFilesDir(main), "notifications.xml").toPath()),
                StandardCharsets.UTF_8);
        assertFalse(stored, stored.contains("late"));
    }
}
