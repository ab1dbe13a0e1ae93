// Stand-in for Google Play services (cast framework): the shared cast context. It watches the
// MediaRouter stand-in for remote playback routes and starts a session (with the default media
// receiver application) on the selected route's Cast device.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

public class CastContext {
    /**
     * The receiver application is fixed in this stub, while the Cast framework reads it from the
     * CastOptions that the app's OptionsProvider supplies.
     */
    private static final String RECEIVER_APPLICATION_ID = "CC1AD845";

    private static CastContext sInstance;

    private final SessionManager mSessionManager = new SessionManager();
    private final MediaRouteSelector mSelector = new MediaRouteSelector.Builder()
            .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build();

    private CastContext(Context context) {
        MediaRouter.getInstance(context).addCallback(mSelector, new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
                if (castDevice != null) {
                    mSessionManager.startSession(castDevice, RECEIVER_APPLICATION_ID);
                }
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                mSessionManager.endSession(mSessionManager.getCurrentCastSession());
            }
        }, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CastContext(context.getApplicationContext());
        }
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    public MediaRouteSelector getMergedSelector() {
        return mSelector;
    }
}
