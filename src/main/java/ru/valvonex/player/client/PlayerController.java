/*
 * Keeps one process-wide link between the current activity and a bound player service, and hands
 * the service's player controller to registered view presenters. bind starts the binding;
 * onServiceConnected wraps the binder, subscribes to the event bus and asks the service to
 * initialize with the activity's class name. handleMessage later receives the controller itself
 * and connects every presenter. Presenters stay registered across disconnects, so they hear
 * onControllerDisconnected when the binding or the controller goes away and onControllerConnected
 * again when a controller returns; initialize must set the service class before bind builds its
 * Intent.
 */
package ru.valvonex.player.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.valvonex.logging.L;
import ru.valvonex.player.IPlayerService;
import ru.valvonex.player.IviPlayerListenerService;
import ru.valvonex.player.PlayerConstants;
import ru.valvonex.player.controller.IPlayerController;
import ru.valvonex.player.service.BasePlayerService;
import ru.valvonex.player.view.PlayerViewPresenter;
import ru.valvonex.tools.EventBus;

public final class PlayerController implements Handler.Callback {
    public interface ControllerConnectedListener {
        void onControllerConnected(IPlayerController controller);

        void onControllerDisconnected();
    }

    private Class<? extends BasePlayerService> mServiceClass;
    /**
     * Class name of the bound activity; non-null means a binding is in place, and unbind compares
     * against it.
     */
    private String mActivityClassName;
    /**
     * Activity whose context owns the binding, since unbindService must go through it; the static
     * singleton holds this reference until unbindForce clears it.
     */
    private Activity mLastBoundActivity;

    /**
     * Written only by handleMessage; presenters are connected only while it is non-null.
     */
    private volatile IPlayerController mPlayerController;
    private volatile IPlayerService mPlayerService;
    private final IviPlayerListenerService mListenerService = new IviPlayerListenerService.Stub() {
    };

    /**
     * Concurrent map, so the loops below can iterate while views attach or detach without
     * ConcurrentModificationException.
     */
    private final Map<PlayerViewPresenter, ControllerConnectedListener> mPresenters = new ConcurrentHashMap<>();

    interface Command {
        void execute(@NonNull IPlayerService playerService) throws RemoteException;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            // Subscription lasts only while the binding is live, and onServiceDisconnected or
            // unbindForce removes it.
            EventBus.getInst().subscribe(PlayerController.this);
            mPlayerService = IPlayerService.Stub.asInterface(binder);
            executeCommand(new Command() {
                @Override
                public void execute(@NonNull IPlayerService playerService) throws RemoteException {
                    // unbindForce nulls this name, so if the binding was released before this
                    // callback ran, initialize is skipped.
                    if (mActivityClassName != null) {
                        playerService.initialize(mListenerService, mActivityClassName);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            disconnectPresenters();
            EventBus.getInst().unsubscribe(PlayerController.this);
            mPlayerService = null;
        }
    };

    private void executeCommand(Command command) {
        // Reads the volatile field once so the null check and the call use the same service even
        // if a disconnect clears the field meanwhile; with no service the command is dropped after
        // a debug log.
        final IPlayerService playerService = mPlayerService;
        if (playerService != null) {
            try {
                command.execute(playerService);
            } catch (RemoteException ex) {
                handleException(ex);
            }
        } else {
            Log.d(getClass().getName(), "send command on dead connection");
        }
    }

    private void handleException(final RemoteException ex) {
        Log.e(getClass().getName(), ex.getLocalizedMessage(), ex);
    }

    private PlayerController() {
    }

    private static class InstanceHolder {

        /**
         * Holder idiom: the instance is built on the first getInstance call, and class
         * initialization makes that happen once.
         */
        @SuppressLint("StaticFieldLeak") public final static PlayerController INSTANCE = new PlayerController();

    }

    public static PlayerController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void initialize(final Class<? extends BasePlayerService> serviceClass) {
        mServiceClass = serviceClass;
    }

    public void bind(final Activity activity) {
        // A second bind releases the earlier binding first, so only one activity holds the service
        // at a time.
        if (mActivityClassName != null) {
            unbindForce();
        }
        final Intent intent = new Intent(activity, mServiceClass);
        try {
            activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            // Recorded only after bindService returns without throwing; on an exception these
            // fields keep their previous values.
            mActivityClassName = activity.getClass().getName();
            mLastBoundActivity = activity;
        } catch (Exception e) {
            L.e(e);
        }
    }

    public void unbind(final Activity activity) {
        // Example: bound from class A, an unbind from class B is ignored, while any instance of
        // class A releases the binding.
        if (mActivityClassName != null && mActivityClassName.equals(activity.getClass().getName())) {
            unbindForce();
        }
    }

    private void unbindForce() {
        // Cleared first so a late onServiceConnected skips initialize; the finally block resets
        // the rest even when unbindService throws.
        mActivityClassName = null;
        if (mLastBoundActivity != null) {
            try {
                mLastBoundActivity.unbindService(mServiceConnection);
            } catch (Exception e) {
                L.e(e);
            } finally {
                mLastBoundActivity = null;
                disconnectPresenters();
                EventBus.getInst().unsubscribe(PlayerController.this);
                mPlayerService = null;
            }
        }
    }

    public void attachView(PlayerViewPresenter playerViewPresenter, ControllerConnectedListener listener) {
        // put returns the previous listener, so re-attaching with the same listener does not
        // repeat onControllerConnected, while a new or changed listener is connected at once if a
        // controller exists.
        if (listener != mPresenters.put(playerViewPresenter, listener)) {
            connectPresenter(playerViewPresenter);
        }
    }

    public void detachView(PlayerViewPresenter playerViewPresenter) {
        ControllerConnectedListener listener = mPresenters.remove(playerViewPresenter);
        if (null != listener) {
            listener.onControllerDisconnected();
        }
    }

    private void disconnectPresenter(PlayerViewPresenter playerViewPresenter) {
        ControllerConnectedListener listener = mPresenters.get(playerViewPresenter);
        if (null != listener) {
            listener.onControllerDisconnected();
        }
    }

    /**
     * Notifies listeners but keeps the map, so connectPresenters can reconnect the same presenters
     * later.
     */
    private void disconnectPresenters() {
        for (PlayerViewPresenter presenter : mPresenters.keySet()) {
            disconnectPresenter(presenter);
        }
    }

    private void connectPresenters() {
        for (PlayerViewPresenter presenter : mPresenters.keySet()) {
            connectPresenter(presenter);
        }
    }

    private void connectPresenter(PlayerViewPresenter playerViewPresenter) {
        final IPlayerController controller = mPlayerController;
        if (null != controller) {
            ControllerConnectedListener listener = mPresenters.get(playerViewPresenter);
            if (null != listener) {
                listener.onControllerConnected(controller);
            }
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            // controller became available
            case PlayerConstants.MSG_SERVICE_CONTROLLER_CONNECTED:
                mPlayerController = (IPlayerController) msg.obj;
                connectPresenters();
                break;
            // controller went away
            case PlayerConstants.MSG_SERVICE_CONTROLLER_DISCONNECTED:
                // Identity check: a disconnect for a controller already replaced is ignored,
                // leaving presenters on the new one.
                if (mPlayerController == msg.obj) {
                    mPlayerController = null;
                    disconnectPresenters();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs.
        return false;
    }
}
