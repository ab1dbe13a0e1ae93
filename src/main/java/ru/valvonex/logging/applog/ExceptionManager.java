/*
 * Keeps a process-wide registry of ExceptionHandler instances, at most one per concrete handler
 * class, and passes each reported throwable to every registered handler in registration order.
 * Callers get the lazily created singleton, register handlers, then call one of the
 * handleException overloads. All overloads end in the Bundle version, which does the dispatch. The
 * String overload first builds a Bundle that carries a fixed default message and the optional
 * detail text.
 */
package ru.valvonex.logging.applog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExceptionManager implements ExceptionHandler {

    public static final String CONTENT_ID = "content_id";
    public static final String MESSAGE = "message";
    public static final String DETAIL_MESSAGE = "detail_message";
    public static final java.lang.String IS_VIDEO = "is_video";

    private static volatile ExceptionManager sInstance;
    private static final Object sLock = new Object();

    /**
     * Keyed by the handler's runtime class, so registering a second instance of the same class
     * replaces the first. The replacement keeps the first one's position, because a LinkedHashMap
     * keeps insertion order when an existing key is put again.
     */
    private final Map<Class<?>, ExceptionHandler> mHandlers = new LinkedHashMap<>();

    protected ExceptionManager() {
    }

    public static ExceptionManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new ExceptionManager();
                }
            }
        }
        return sInstance;
    }

    public void registerHandler(ExceptionHandler handler) {
        if (handler != null) {
            mHandlers.put(handler.getClass(), handler);
        }
    }

    public void unregisterHandler(ExceptionHandler handler) {
        if (handler != null) {
            // Removes whatever handler is stored under this instance's class, even if it is a
            // different instance of that class.
            mHandlers.remove(handler.getClass());
        }
    }

    public void unregisterHandler(Class<ExceptionHandler> handlerType) {
        mHandlers.remove(handlerType);
    }

    @Override
    public void handleException(@NonNull Throwable throwable, int appVersion, int subsiteId,
                                @Nullable Bundle bundle) {
        for (Map.Entry<Class<?>, ExceptionHandler> handlerEntry : mHandlers.entrySet()) {
            handlerEntry.getValue().handleException(throwable, appVersion, subsiteId, bundle);
        }
    }

    public void handleException(Throwable throwable, int appVersion, int subsiteId) {
        handleException(throwable, appVersion, subsiteId, (Bundle) null);
    }

    public void handleException(Throwable throwable, int appVersion, int subsiteId, String detailMessage) {
        handleException(throwable, appVersion, subsiteId, buildContentInfoParams(detailMessage));
    }

    private static Bundle buildContentInfoParams(String detailMessage) {
        Bundle params = new Bundle();
        params.putString(MESSAGE, "Player default message");
        if (!TextUtils.isEmpty(detailMessage)) {
            params.putString(DETAIL_MESSAGE, detailMessage);
        }
        return params;
    }
}
