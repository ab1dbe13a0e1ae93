// Stand-in for the Android mediarouter-v7 library (not served). No route is found on its own: the
// start or a test adds and removes routes with addRoute/removeRoute (and changes them through
// RouteInfo.setDescription/setEnabled); each change reaches the callbacks whose selector matches.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    private static final int ADDED = 0, REMOVED = 1, CHANGED = 2, SELECTED = 3, UNSELECTED = 4;

    private static MediaRouter sInstance;

    private final List<RouteInfo> mRoutes = new ArrayList<>();
    private final Map<Callback, MediaRouteSelector> mCallbacks = new LinkedHashMap<>();
    private RouteInfo mSelectedRoute;

    private MediaRouter() {
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaRouter();
        }
        return sInstance;
    }

    public synchronized void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        mCallbacks.put(callback, selector);
    }

    public synchronized void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public synchronized List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<>(mRoutes));
    }

    /** Stand-in hook: a route appears (a device was found). */
    public void addRoute(RouteInfo route) {
        synchronized (this) {
            if (mRoutes.contains(route)) {
                return;
            }
            route.mRouter = this;
            mRoutes.add(route);
        }
        dispatch(ADDED, route);
    }

    /** Stand-in hook: a route goes away; a selected one is unselected first. */
    public void removeRoute(RouteInfo route) {
        synchronized (this) {
            if (!mRoutes.contains(route)) {
                return;
            }
        }
        if (route.isSelected()) {
            unselect();
        }
        synchronized (this) {
            mRoutes.remove(route);
            route.mRouter = null;
        }
        dispatch(REMOVED, route);
    }

    void select(RouteInfo route) {
        if (route.isSelected() || !route.isEnabled()) {
            return;
        }
        unselect();
        synchronized (this) {
            mSelectedRoute = route;
        }
        dispatch(SELECTED, route);
    }

    private void unselect() {
        RouteInfo route;
        synchronized (this) {
            route = mSelectedRoute;
            mSelectedRoute = null;
        }
        if (route != null) {
            dispatch(UNSELECTED, route);
        }
    }

    private void dispatch(int what, RouteInfo route) {
        List<Map.Entry<Callback, MediaRouteSelector>> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(mCallbacks.entrySet());
        }
        for (Map.Entry<Callback, MediaRouteSelector> entry : callbacks) {
            if (!entry.getValue().matches(route)) {
                continue;
            }
            Callback callback = entry.getKey();
            switch (what) {
                case ADDED: callback.onRouteAdded(this, route); break;
                case REMOVED: callback.onRouteRemoved(this, route); break;
                case CHANGED: callback.onRouteChanged(this, route); break;
                case SELECTED: callback.onRouteSelected(this, route); break;
                case UNSELECTED: callback.onRouteUnselected(this, route); break;
            }
        }
    }

    public static abstract class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static final class RouteInfo {
        public static final int PLAYBACK_TYPE_LOCAL = 0;
        public static final int PLAYBACK_TYPE_REMOTE = 1;

        private final int mPlaybackType;
        private final Bundle mExtras;
        private final List<String> mControlCategories;
        private String mDescription;
        private boolean mEnabled = true;
        private MediaRouter mRouter;

        /** Stand-in: a route as a route provider would publish it; extras may carry a device. */
        public RouteInfo(String description, int playbackType, Bundle extras, String... controlCategories) {
            mDescription = description;
            mPlaybackType = playbackType;
            mExtras = extras;
            mControlCategories = Arrays.asList(controlCategories);
        }

        public int getPlaybackType() {
            return mPlaybackType;
        }

        public Bundle getExtras() {
            return mExtras;
        }

        public String getDescription() {
            return mDescription;
        }

        public boolean isEnabled() {
            return mEnabled;
        }

        public boolean isSelected() {
            MediaRouter router = mRouter;
            return router != null && router.mSelectedRoute == this;
        }

        public void select() {
            MediaRouter router = mRouter;
            if (router != null) {
                router.select(this);
            }
        }

        boolean supportsControlCategory(String category) {
            return mControlCategories.contains(category);
        }

        /** Stand-in hook: the route's description changes. */
        public void setDescription(String description) {
            mDescription = description;
            changed();
        }

        /** Stand-in hook: the route becomes usable or not. */
        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
            changed();
        }

        private void changed() {
            MediaRouter router = mRouter;
            if (router != null) {
                router.dispatch(CHANGED, this);
            }
        }
    }
}
