/*
 * Fails one check through the package's Assert, expects it not to throw, then polls the app log
 * database for an error entry carrying that message.
 */
package ru.valvonex.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Launcher;
import ru.valvonex.db.Database;
import ru.valvonex.models.AppLog;

@RunWith(RobolectricTestRunner.class)
public class AssertTest {

    /** IviSdk.init hands failed checks to IviSdk.logNonFatal, which keeps them in the app log. */
    @Test
    public void failedCheckGoesToTheAppLogWithoutThrowing() throws Exception {
        Launcher.start();
        // Unqualified Assert is this package's class, not JUnit's; reaching the next line shows it
        // did not throw.
        Assert.assertTrue("the checked rule broke", false);

        // Polls for up to 10 seconds, every 50 ms; a null log array counts as empty.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            AppLog[] logs = Database.getInstance().getAppLog();
            for (AppLog log : logs == null ? new AppLog[0] : logs) {
                if (AppLog.RequestType.ERROR.equals(log.getRequestType())
                        && log.getResponseMessage().startsWith("java.lang.AssertionError: the checked rule broke")) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        assertTrue("no error entry in the app log", false);
    }
}
