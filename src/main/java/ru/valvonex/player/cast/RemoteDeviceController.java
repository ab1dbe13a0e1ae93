/*
 * Enum singleton that tracks the cast session and exposes the connected receiver as a
 * RemoteDevice. initInner and doneInner reference-count the setup under one lock. The first call
 * fetches the shared CastContext and session manager and registers a session listener; the last
 * call removes the listener and clears the fields. Session start, resume and end callbacks replace
 * mConnectedDevice, tell each registered OnDeviceEventsListener the previous and new device, and
 * then release or destroy the previous wrapper.
 */
package ru.valvonex.player.cast;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.valvonex.logging.L;
import ru.valvonex.utils.Assert;

public enum RemoteDeviceController {
    INSTANCE;

    /**
     * Guards the init counter and the Cast fields that initInner, doneInner and clear() change
     * together.
     */
    private final Object mDiscoveryManagerLock = new Object();

    private CastContext mCastContext;
    private Context mAppContext;

    private SessionManager mSessionManager;
    private CastSession mCastSession;

    private final Collection<OnDeviceEventsListener> mOnDeviceEventsListeners =
            new CopyOnWriteArraySet<>();
    private volatile RemoteDevice mConnectedDevice;

    /**
     * Gates done(), addMiniControllerHolder and setupMediaRouteButton.
     */
    private final AtomicBoolean mIsInited = new AtomicBoolean(false);

    public interface OnDeviceEventsListener {
        void onDeviceConnected(final RemoteDevice prevConnectedDevice, final RemoteDevice connectedDevice);
    }

    /**
     * Counts successful initInner calls. It is volatile but is only changed while holding the
     * lock.
     */
    private volatile int mDiscoveryManagerInitCount = 0;

    /**
     * Only asserts that the context is non-null; it changes no other state.
     */
    public void init(final Context context) {
        Assert.assertNotNull(context);
    }

    /**
     * compareAndSet lets only one caller run doneInner per true state, so repeated done() calls do
     * nothing.
     */
    public void done() {
        if (mIsInited.compareAndSet(true, false)) {
            doneInner();
        }
    }

    /**
     * Example: two calls leave the count at 2, and two doneInner calls are needed before the
     * listener is removed. If the first setup throws, the error is logged, the fields are cleared
     * and the count is not incremented.
     */
    protected void initInner(final Context context) {
        synchronized (mDiscoveryManagerLock) {
            try {
                if (mDiscoveryManagerInitCount == 0) {
                    Assert.assertNull(mCastContext);
                    mCastContext = CastContext.getSharedInstance(context);
                    mAppContext = context.getApplicationContext();

                    mSessionManager = mCastContext.getSessionManager();
                    mCastSession = mSessionManager.getCurrentCastSession();

                    mSessionManager.addSessionManagerListener(mSessionListener);

                }
                mDiscoveryManagerInitCount++;
            } catch (Exception e) {
                L.e(e);
                mIsInited.set(false);
                clear();
            }
        }
    }

    protected void doneInner() {
        synchronized (mDiscoveryManagerLock) {
            // Checking mCastContext and a positive count keeps the counter from going below zero
            // after a failed or missing setup.
            if ((mCastContext != null) && (mDiscoveryManagerInitCount > 0)) {
                mDiscoveryManagerInitCount--;
                if (mDiscoveryManagerInitCount == 0) {
                    Assert.assertNotNull(mCastContext);
                    if (mSessionManager != null) {
                        mSessionManager.removeSessionManagerListener(mSessionListener);
                    }
                    clear();
                }
            }
        }
    }

    private void clear() {
        mCastContext = null;
        mAppContext = null;

        mSessionManager = null;
        mCastSession = null;
    }

    public void addOnDeviceEventsListener(final OnDeviceEventsListener onDeviceEventsListener) {
        if (onDeviceEventsListener != null) {
            // The set ignores duplicates and allows listeners to be added or removed while a
            // dispatch loop iterates.
            mOnDeviceEventsListeners.add(onDeviceEventsListener);
        }
    }

    public void removeOnDeviceEventsListener(final OnDeviceEventsListener onDeviceEventsListener) {
        if (onDeviceEventsListener != null) {
            mOnDeviceEventsListeners.remove(onDeviceEventsListener);
        }
    }

    private final SessionManagerListener<Session> mSessionListener =
            new SessionManagerListener<Session>() {

                @Override
                public void onSessionStarting(final Session session) {
                }

                @Override
                public void onSessionStarted(final Session session, final String sessionId) {
                    // The session has been created: take the CastSession between the cast device
                    // and this sender.
                    mCastSession = mSessionManager.getCurrentCastSession();
                    // The new wrapper is built and announced before the previous one is released,
                    // so listeners still see the previous device attached while they are notified.
                    final RemoteDevice prevConnectedDevice = mConnectedDevice;
                    mConnectedDevice = new RemoteDevice(mCastSession);
                    for (final OnDeviceEventsListener listener : mOnDeviceEventsListeners) {
                        listener.onDeviceConnected(prevConnectedDevice, mConnectedDevice);
                    }
                    if (null != prevConnectedDevice) {
                        prevConnectedDevice.release();
                    }
                }

                @Override
                public void onSessionStartFailed(final Session session, final int i) {
                }

                @Override
                public void onSessionEnding(final Session session) {
                }

                @Override
                public void onSessionEnded(final Session session, final int i) {
                    // Session has been stopped
                    final RemoteDevice prevConnectedDevice = mConnectedDevice;
                    // Listeners are told there is no connected device, and the old wrapper is
                    // released only after they have been notified.
                    mCastSession = null;
                    mConnectedDevice = null;
                    for (final OnDeviceEventsListener listener : mOnDeviceEventsListeners) {
                        listener.onDeviceConnected(prevConnectedDevice, null);
                    }
                    if (null != prevConnectedDevice) {
                        prevConnectedDevice.release();
                    }
                }

                @Override
                public void onSessionResuming(final Session session, final String s) {
                }

                @Override
                public void onSessionResumed(final Session session, final boolean wasSuspended) {
                    // Reconnect with device
                    final RemoteDevice prevConnectedDevice = mConnectedDevice;
                    // The session is re-read from the manager, and a new wrapper is always created
                    // even when the session is unchanged.
                    mCastSession = mSessionManager.getCurrentCastSession();
                    mConnectedDevice = new RemoteDevice(mCastSession);
                    for (final OnDeviceEventsListener listener : mOnDeviceEventsListeners) {
                        listener.onDeviceConnected(prevConnectedDevice, mConnectedDevice);
                    }

                    // On resume the old wrapper is destroyed if it belongs to another session,
                    // otherwise released. destroy() also reports an error to that wrapper's listener.
                    if (null != prevConnectedDevice && prevConnectedDevice.getCastSession() != mCastSession) {
                        prevConnectedDevice.destroy();
                    } else if (null != prevConnectedDevice) {
                        prevConnectedDevice.release();
                    }
                }

                @Override
                public void onSessionResumeFailed(final Session session, final int i) {
                }

                @Override
                public void onSessionSuspended(final Session session, final int i) {
                }
            };

    public void setupCastButton(final Menu menu, final int itemId) {
        // Does nothing until initInner has set the application context.
        if (mAppContext != null) {
            CastButtonFactory.setUpMediaRouteButton(mAppContext, menu, itemId);
        }
    }

    public RemoteDevice getConnectedDevice() {
        return mConnectedDevice;
    }

    public boolean hasConnectedDevice() {
        return mConnectedDevice != null;
    }

    public void addMiniControllerHolder(FragmentManager fragmentManager, int holderResId) {
        // Acts only after mIsInited is set. Exceptions from the Cast widget or the fragment
        // transaction are logged, not thrown.
        if (mIsInited.get()) {
            try {
                fragmentManager.beginTransaction()
                        .replace(holderResId, new MiniControllerFragment(), null)
                        .commit();
            } catch (Exception badCastApi) {
                L.e(badCastApi);
            }
        } else {
            L.dTag(getClass().getName(), new Object[]{"Could not add MiniControllerFragment"});
        }
    }

    public void setupMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        // Same gating and logging as addMiniControllerHolder, but it uses the given context
        // instead of the stored one.
        if (mIsInited.get()) {
            try {
                CastButtonFactory.setUpMediaRouteButton(context, mediaRouteButton);
            } catch (Exception badCastApi) {
                L.e(badCastApi);
            }
        } else {
            L.dTag(getClass().getName(), new Object[]{"Could not setup mediaRouteButton"});
        }
    }
}
