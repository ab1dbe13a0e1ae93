/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.drm.DefaultDrmSessionManager). The
 * device's CDM is not rebuilt: when the first renderer acquires a session, the key request (with
 * no CDM challenge, so empty data and no default URL) is handed to the MediaDrmCallback on a
 * thread of its own; its answer gives onDrmKeysLoaded, its exception onDrmSessionManagerError.
 * With an offline key set id (setMode MODE_PLAYBACK) the keys are restored locally instead.
 */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import com.google.android.exoplayer2.C;

import java.util.HashMap;
import java.util.UUID;
import java.util.function.Consumer;

public class DefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager<T> {
    public static final int MODE_PLAYBACK = 0;

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);

        void onDrmKeysRestored();

        void onDrmKeysRemoved();
    }

    private final UUID uuid;
    private final MediaDrmCallback callback;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private byte[] offlineLicenseKeySetId;
    private int openCount;

    private DefaultDrmSessionManager(UUID uuid, MediaDrmCallback callback, Handler eventHandler, EventListener eventListener) {
        this.uuid = uuid;
        this.callback = callback;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** optionalKeyRequestParameters would go into the CDM's key request, which is not built here. */
    public static DefaultDrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener)
            throws UnsupportedDrmException {
        return new DefaultDrmSessionManager<>(C.WIDEVINE_UUID, callback, eventHandler, eventListener);
    }

    /** customData would go into the CDM's key request, which is not built here. */
    public static DefaultDrmSessionManager<FrameworkMediaCrypto> newPlayReadyInstance(MediaDrmCallback callback,
            String customData, Handler eventHandler, EventListener eventListener) throws UnsupportedDrmException {
        return new DefaultDrmSessionManager<>(C.PLAYREADY_UUID, callback, eventHandler, eventListener);
    }

    /** Only MODE_PLAYBACK is known here; a key set id makes sessions restore offline keys. */
    public synchronized void setMode(int mode, byte[] offlineLicenseKeySetId) {
        this.offlineLicenseKeySetId = offlineLicenseKeySetId;
    }

    @Override
    public synchronized void acquireSession() {
        if (openCount++ > 0) {
            return;
        }
        if (offlineLicenseKeySetId != null) {
            post(EventListener::onDrmKeysRestored);
            return;
        }
        final Thread thread = new Thread(() -> {
            try {
                callback.executeKeyRequest(uuid, new ExoMediaDrm.KeyRequest(new byte[0], ""));
                post(EventListener::onDrmKeysLoaded);
            } catch (Exception e) {
                post(l -> l.onDrmSessionManagerError(e));
            }
        }, "ExoPlayer:DrmKeys");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public synchronized void releaseSession() {
        if (openCount > 0) {
            openCount--;
        }
    }

    private void post(Consumer<EventListener> event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(() -> event.accept(eventListener));
        }
    }
}
