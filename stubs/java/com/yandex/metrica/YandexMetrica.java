// Stand-in for Yandex Metrica (the served 2.78 refuses the placeholder key the app passes): takes
// the key it is activated with and the application whose activities it tracks; keeps and sends
// nothing.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public final class YandexMetrica {

    private YandexMetrica() {
    }

    public static void activate(Context context, String apiKey) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
