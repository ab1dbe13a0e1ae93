/*
 * Wraps messages and throwables into time-stamped AppLog records typed "log" or "error" and
 * forwards them to one pluggable IAppLogger. A record is dropped unless the static sEnableLogging
 * switch is on and a custom logger has been set.
 */
package ru.valvonex.logging.applog;

import ru.valvonex.logging.L;
import ru.valvonex.models.AppLog;

public class AppLogger implements IAppLogger {
    private static AppLogger sInstance;
    public static boolean sEnableLogging = false;
    private IAppLogger mCustomLogger;

    private AppLogger() {
        //Нельзя инстанцировать извне
    }

    public synchronized static AppLogger getInstance() {
        if (sInstance == null) {
            sInstance = new AppLogger();
        }
        return sInstance;
    }

    public void setCustomLogger(IAppLogger logger) {
        mCustomLogger = logger;
    }

    public void log(Throwable ex) {
        AppLog appLog = new AppLog();
        appLog.setRequestDate(System.currentTimeMillis());
        appLog.setRequestType("error");
        // The message is the throwable's toString, then a colon, then its stack trace as rendered
        // by L.getStackTrace.
        appLog.setResponseMessage(ex.toString() + ":" + L.getStackTrace(ex));
        log(appLog);
    }

    public void log(String mes) {
        AppLog appLog = new AppLog();
        appLog.setRequestDate(System.currentTimeMillis());
        appLog.setRequestType("log");
        appLog.setResponseMessage(mes);
        log(appLog);
    }

    @Override
    public void log(AppLog log) {
        if (sEnableLogging && mCustomLogger != null) {
            mCustomLogger.log(log);
        }
    }
}
