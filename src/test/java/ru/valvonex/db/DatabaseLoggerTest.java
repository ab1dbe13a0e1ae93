package ru.valvonex.db;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Launcher;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.models.AppLog;
import ru.valvonex.models.LogMode;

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
        final AppLog second = new AppLog().setRequestDate(first.getRequestDate() + 1).setRequestType(AppLog.RequestType.LOG)
                .setResponseMessage("second entry");

        AppLogger.getInstance().log(first);
        AppLogger.getInstance().log(second);

        // The write happens on the database layer's own thread.
        String log = "";
        final long deadline = System.currentTimeMillis() + 10000;
        while (!log.contains(second.toString()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            log = L.buildAppLog(Integer.MAX_VALUE, LogMode.MAPI, Database.getInstance());
        }
        assertTrue(log, log.contains("applog >>>"));
        assertTrue(log, log.contains(first.toString()));
        assertTrue(log, log.contains(second.toString()));
        // Newest first.
        assertTrue(log, log.indexOf(second.toString()) < log.indexOf(first.toString()));
    }
}
