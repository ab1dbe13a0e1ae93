/*
 * Checks two paths that end in the database and are written on another thread, so each test polls
 * for up to 10 seconds. In the first, two entries logged through AppLogger must appear in the text
 * L.buildAppLog builds from the database, newest first. In the second, a statistics message sent
 * with no network and an unreachable logging URL must be kept as one persisted task, which
 * loadPersistTasks returns.
 */
package ru.valvonex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collection;
import java.util.Collections;

import launcher.Launcher;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.models.AppLog;
import ru.valvonex.models.LogMode;
import ru.valvonex.statistics.tasks.ProblemPlaySendAction;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.persisttask.PersistTask;

/**
 * An app log entry written through AppLogger (whose logger IviSdk.init sets to DatabaseLogger)
 * goes over the EventBus to DatabaseLayer's thread into table_app_log, and L.buildAppLog reads it
 * back from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseLoggerTest {

    @Test
    public void appLogIsKeptAndReadBack() throws Exception {
        Launcher.start();
        final AppLog first = new AppLog().setRequestDate(System.currentTimeMillis()).setRequestType(AppLog.RequestType.MAPI)
                .setHttpMethod("GET").setRequestUrl("http://127.0.0.1/mobileapi/videoinfo/v5/").setParams("?id=55")
                .setResponseCode(200).setResponseMessage("{\"result\":{\"id\":55}}").setResponseTime(42);
        // Dated one millisecond after the first entry, so the newest-first check has a strict
        // order to test.
        final AppLog second = new AppLog().setRequestDate(first.getRequestDate() + 1).setRequestType(AppLog.RequestType.LOG)
                .setResponseMessage("second entry");

        AppLogger.getInstance().log(first);
        AppLogger.getInstance().log(second);

        // The write happens on the database layer's own thread.
        String log = "";
        // Polls every 20 ms until the second entry's text appears or 10 seconds pass.
        final long deadline = System.currentTimeMillis() + 10000;
        while (!log.contains(second.toString()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            log = L.buildAppLog(Integer.MAX_VALUE, LogMode.MAPI, Database.getInstance());
        }
        // The log text is the assertion message, so a failure shows what was read.
        assertTrue(log, log.contains("applog >>>"));
        assertTrue(log, log.contains(first.toString()));
        assertTrue(log, log.contains(second.toString()));
        // Newest first.
        assertTrue(log, log.indexOf(second.toString()) < log.indexOf(first.toString()));
    }

    @Test
    public void aStatisticsSendThatFailsOfflineIsKept() throws Exception {
        Launcher.start();
        // Offline: no network, and the service's logger out of reach.
        int port;
        // Binds an ephemeral loopback port and closes it at once, so connections to that port are
        // expected to be refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        // Points the logging service's base URL at the closed port.
        GeneralConstants.DevelopOptions.setUrlReplacements(
                Collections.singletonMap("https://logger.service.example/", "http://127.0.0.1:" + port + "/"));
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        final Bundle problem = new Bundle();
        problem.putInt("app_version", 870);
        problem.putInt("contentid", 11001);
        problem.putString("content_url", "http://127.0.0.1/media/11001-lo.mp4");
        problem.putString("error_type", "network");
        // Sends the problem bundle as a model message; the test expects it to be stored as a
        // ProblemPlaySendAction.
        EventBus.getInst().sendModelMessage(6137, 0, 0, null, problem);

        Collection<PersistTask> kept = null;
        final long deadline = System.currentTimeMillis() + 10000;
        // The loop stops on any non-null result, even an empty collection; the size check below
        // then catches that case.
        while (kept == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            kept = Database.getInstance().loadPersistTasks();
        }
        assertNotNull(kept);
        assertEquals(1, kept.size());
        final ProblemPlaySendAction action = (ProblemPlaySendAction) kept.iterator().next();
        // The content id comes from the bundle's contentid value, 11001.
        assertEquals(11001, action.mContentId);
    }
}
