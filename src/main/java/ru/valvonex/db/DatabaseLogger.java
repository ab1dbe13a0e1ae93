package ru.valvonex.db;

import ru.valvonex.logging.applog.IAppLogger;
import ru.valvonex.models.AppLog;
import ru.valvonex.models.IviAppLog;

/**
 * Writes app log entries to table_app_log. The entry is copied into an IviAppLog, which gives the
 * row's column values.
 */
public class DatabaseLogger implements IAppLogger {

    @Override
    public void log(AppLog log) {
        Database.getInstance().insertAppLog(new IviAppLog(log));
    }
}
