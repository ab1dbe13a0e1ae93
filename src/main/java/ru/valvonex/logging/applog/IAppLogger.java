/*
 * Takes app log entries; DatabaseLogger is one, writing each entry to the database.
 */
package ru.valvonex.logging.applog;

import ru.valvonex.models.AppLog;

public interface IAppLogger {

    void log(AppLog log);
}
