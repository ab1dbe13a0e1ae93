// Stand-in for Yandex Metrica (the served 2.78 refuses the placeholder key the app passes): keeps
// the key it is activated with and the application whose activities it tracks; sends nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public final class YandexMetrica {
    private static volatile String sApiKey;
    private static volatile Application sTrackedApplication;

    private YandexMetrica() {
    }

    public static void activate(Context context, String apiKey) {
        sApiKey = apiKey;
    }

    public static void enableActivityAutoTracking(Application application) {
        sTrackedApplication = application;
    }

    /** Stand-in: the key given to activate, or null. */
    public static String getApiKey() {
        return sApiKey;
    }
}
