package ru.valvonex.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public class IviPlayerFactory {

    /**
     * The player draws its video surface and splash into playerLayout; the splash keeps the
     * background of its layout.
     */
    public static IviPlayer getPlayer(final Activity activity, final ViewGroup playerLayout, final IviPlayerListener playerListener) {
        return new IviPlayerImpl(activity, playerLayout, null, playerListener);
    }
}
