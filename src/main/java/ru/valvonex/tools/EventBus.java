/*
 * Routes integer-coded messages between two layers. View callbacks registered through subscribe
 * receive messages on the main thread. Each model callback passed to initInstance gets its own
 * background HandlerThread, and every model message goes to all of them. A single static instance
 * is set by initInstance or initFake and read through getInst. Subscribe and unsubscribe replace
 * the subscriber array as a whole under a lock, so dispatch reads a snapshot without locking.
 */
package ru.valvonex.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import ru.valvonex.utils.ArrayUtils;

public final class EventBus {

    /**
     * Model layers are plain Handler callbacks; each one is bound to its own looper thread in the
     * private constructor.
     */
    public interface ModelLayerInterface extends Handler.Callback {

        public void init(final Context context);
    }

    public static class LayerStatus {
    }

    public static final String TAG = EventBus.class.getSimpleName();
    /**
     * Volatile so a thread calling getInst sees an instance written on another thread; it stays
     * null until initInstance or initFake runs.
     */
    private static volatile EventBus sInstance;
    private final Context mContext;
    private final Handler mMainHandler;
    /**
     * Copy-on-write subscriber array, null until the first subscribe, so a reader sees either the
     * whole old list or the whole new one.
     */
    private volatile Handler.Callback[] mViewHandlers;
    private final Handler[] mModelHandlers;

    /**
     * Used by initFake. With no main or model handlers, every send becomes a no-op, while
     * getApplicationContext still works.
     */
    public EventBus(final Context context) {
        mContext = context;
        mMainHandler = null;
        mModelHandlers = null;
    }

    private EventBus(final Context context, final ModelLayerInterface[] listModels) {
        mContext = context;
        // mMainThreadCallback is a field initializer, which Java runs before this constructor
        // body, so it is already non-null here.
        mMainHandler = new Handler(Looper.getMainLooper(), mMainThreadCallback);

        mModelHandlers = new Handler[listModels.length];
        for (int i = 0; i < mModelHandlers.length; i++) {
            final ModelLayerInterface model = listModels[i];

            // Each model thread is named after its callback's class, and the handler's looper
            // makes that callback's handleMessage run on this thread.
            final HandlerThread handlerThread = new HandlerThread(model.getClass().getName());
            handlerThread.start();

            mModelHandlers[i] = new Handler(handlerThread.getLooper(), model);
        }
    }

    private final Handler.Callback mMainThreadCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(final android.os.Message msg) {
            handleViewMessage(msg);
            // Returning false lets the Handler fall through to its own handleMessage after the
            // view callbacks have run.
            return false;
        }
    };

    private void handleViewMessage(final android.os.Message msg) {

        // Reads the volatile field once so a concurrent subscribe cannot swap the array mid-loop;
        // every subscriber gets the message, whatever it returns.
        final Handler.Callback[] viewComponentCallbacks = mViewHandlers;

        if (viewComponentCallbacks != null) {

            for (int i = 0; i < viewComponentCallbacks.length; i++) {
                viewComponentCallbacks[i].handleMessage(msg);
            }
        }
    }

    public static void initInstance(final Context context,
            final ModelLayerInterface[] listInbox) {
        sInstance = new EventBus(context, listInbox);
    }

    public static void initFake(Context context) {
        sInstance = new EventBus(context);
    }

    public static EventBus getInst() {
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public final void subscribe(Handler.Callback viewComponentCallback) {
        // Locking on mMainThreadCallback serialises subscribe and unsubscribe; handleViewMessage
        // never takes this lock.
        synchronized (mMainThreadCallback) {
            // Matching is by identity: the same object is rejected with an error log, but an equal
            // yet distinct object is added.
            if (!ArrayUtils.isEmpty(mViewHandlers)) {
                for (Handler.Callback handler : mViewHandlers) {
                    if (handler == viewComponentCallback) {
                        Log.e(TAG, "Already subscribed " + viewComponentCallback.getClass().getName());
                        return;
                    }
                }
            }
            final Handler.Callback[] oldHandlers = mViewHandlers;
            final int length = oldHandlers != null ? oldHandlers.length : 0;

            // Appends at the end, so delivery follows subscription order; two existing subscribers
            // give a three-element array with the new one at index 2.
            final Handler.Callback[] newHandlers = new Handler.Callback[length + 1];
            if (oldHandlers != null) {
                System.arraycopy(oldHandlers, 0, newHandlers, 0, length);
            }
            newHandlers[length] = viewComponentCallback;
            this.mViewHandlers = newHandlers;
        }
    }

    public final void unsubscribe(Handler.Callback viewComponentCallback) {
        synchronized (mMainThreadCallback) {
            final Handler.Callback[] oldHandlers = mViewHandlers;
            if (oldHandlers == null) {
                return;
            }
            final int length = oldHandlers.length;
            // Removes only the first match and leaves the array untouched when the callback is
            // absent; removing the last subscriber leaves an empty array, not null.
            for (int i = 0; i < length; i++) {
                if (oldHandlers[i] == viewComponentCallback) {
                    final Handler.Callback[] newHandlers = new Handler.Callback[length - 1];
                    System.arraycopy(oldHandlers, 0, newHandlers, 0, i);
                    System.arraycopy(oldHandlers, i + 1, newHandlers, i, length - i - 1);
                    this.mViewHandlers = newHandlers;
                    return;
                }
            }
        }
    }

    public final void sendViewMessage(int what) {
        sendViewMessage(what, 0, 0, null, null);
    }

    public final void sendViewMessage(int what, Object data) {
        sendViewMessage(what, 0, 0, data, null);
    }

    public final void sendViewMessage(int what, int arg1, int arg2, Object data) {
        sendViewMessage(what, arg1, arg2, data, null);
    }

    public final void sendViewMessage(int what, int arg1, int arg2, Object data, Bundle bundle) {
        // On the fake instance mMainHandler is null, so the check below drops the message.
        final Message message = Message.obtain(mMainHandler, what, arg1, arg2, data);
        if (message != null && mMainHandler != null) {
            message.setData(bundle);

            // On the main thread, subscribers run synchronously before this call returns; from any
            // other thread, the message is queued to the main looper and delivered later.
            final Looper looper = Looper.myLooper();
            if (looper == Looper.getMainLooper()) {
                handleViewMessage(message);
            } else {
                mMainHandler.sendMessage(message);
            }
        }
    }

    public final void sendModelMessage(int what) {
        sendModelMessage(what, 0, 0, null, null);
    }

    public final void sendModelMessage(int what, Object data) {
        sendModelMessage(what, 0, 0, data, null);
    }

    public final void sendModelMessage(int what, int arg1, int arg2, Object data) {
        sendModelMessage(what, arg1, arg2, data, null);
    }

    public final void sendModelMessage(int what, int arg1, int arg2, Object data, Bundle bundle) {
        // Each model handler gets its own Message, since one Message cannot sit in two queues; the
        // data object and Bundle are shared by all copies.
        for (int i = 0; mModelHandlers != null && i < mModelHandlers.length; i++) {
            sendMessageToTarget(mModelHandlers[i], what, arg1, arg2, data, bundle);
        }
    }

    public final void dispose() {
        for (int i = 0; mModelHandlers != null && i < mModelHandlers.length; i++) {
            // After Looper.quit, messages sent to these handlers are no longer delivered, and
            // nothing here recreates the threads.
            mModelHandlers[i].getLooper().quit();
        }
    }

    private static void sendMessageToTarget(
            final Handler handler, int what, int arg1, int arg2, Object data, Bundle bundle) {
        final Message message = Message.obtain(handler, what, arg1, arg2, data);
        if (message != null && handler != null) {
            message.setData(bundle);

            handler.sendMessage(message);
        }
    }
}
