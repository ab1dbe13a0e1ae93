/*
 * Abstracts a store that returns all saved AppLog records as an array.
 */
package ru.valvonex.logging.applog;

import ru.valvonex.models.AppLog;

public interface ILogDatabase {
    AppLog[] getAppLog();
}
