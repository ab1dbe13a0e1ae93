/*
 * Lifecycle contract for a presenter of a view of type View: start with the view and a Context,
 * save and restore state, react to configuration changes, stop and destroy.
 */
package ru.valvonex.player.view;

import android.content.Context;
import android.os.Bundle;

public interface ViewPresenter<View> {

    void start(View view, Context context);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onConfigurationChanged();

    void stop();

    void destroy();
}
