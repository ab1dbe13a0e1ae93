/*
 * One method takes a throwable together with the app version, the subsite id and an optional
 * bundle of extras.
 */
package ru.valvonex.logging.applog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Receives exceptions reported through ExceptionManager.
 */
public interface ExceptionHandler {

    /**
     * The throwable must not be null; the bundle may be null.
     */
    void handleException(@NonNull Throwable throwable, int appVersion, int subsiteId, @Nullable Bundle bundle);
}
