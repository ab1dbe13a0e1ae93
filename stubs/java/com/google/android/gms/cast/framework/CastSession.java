// Stand-in for Google Play services (cast framework): a session with one Cast device, which runs
// the receiver application while the session lasts.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.ReceiverDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;

public class CastSession extends Session implements ReceiverDevice.Observer {
    private final SessionManager mSessionManager;
    private final CastDevice mCastDevice;
    private final ReceiverDevice mDevice;
    private final RemoteMediaClient mRemoteMediaClient;
    private volatile String mSessionId;

    CastSession(SessionManager sessionManager, CastDevice castDevice) {
        mSessionManager = sessionManager;
        mCastDevice = castDevice;
        mDevice = ReceiverDevice.of(castDevice);
        mRemoteMediaClient = new RemoteMediaClient(mDevice);
    }

    String start(String applicationId) {
        mDevice.addObserver(this);
        mSessionId = mDevice.launch(applicationId, false, this);
        return mSessionId;
    }

    void end() {
        mDevice.removeObserver(this);
        mDevice.stop(mSessionId, this);
        mSessionId = null;
    }

    public CastDevice getCastDevice() {
        return mCastDevice;
    }

    /** Null unless the session is connected. */
    public RemoteMediaClient getRemoteMediaClient() {
        return mSessionId != null ? mRemoteMediaClient : null;
    }

    public void setVolume(double volume) throws IOException {
        if (mSessionId == null) {
            throw new IllegalStateException("Not connected to a device");
        }
        mDevice.setVolume(volume);
    }

    @Override
    public void onMediaStatusChanged() {
        mRemoteMediaClient.statusReceived();
    }

    /**
     * Volume changes reach no one in this stub, whereas the Cast framework passes them on to the
     * Cast.Listener callbacks registered on the session.
     */
    @Override
    public void onVolumeChanged() {
    }

    @Override
    public void onApplicationStopped() {
        mSessionManager.endSession(this);
    }
}
