// Stand-in for Google Play services (Cast v2 API): Cast.API for GoogleApiClient and Cast.CastApi,
// which reaches the client's device (a ReceiverDevice) once the client is connected. The client's
// Cast.Listener hears of volume changes and of the application being stopped by another sender;
// the media channel callback hears of media status changes.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class Cast {
    public static final Api<CastOptions> API = new Api<>("Cast.API");
    public static final CastApi CastApi = new CastApi();

    private Cast() {
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        String getSessionId();
    }

    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }

    public static final class CastOptions {
        final CastDevice mCastDevice;
        final Listener mListener;

        private CastOptions(CastDevice castDevice, Listener listener) {
            mCastDevice = castDevice;
            mListener = listener;
        }

        public static final class Builder {
            private final CastDevice mCastDevice;
            private final Listener mListener;

            /**
             * A null device or listener is accepted here, where the Play services builder throws;
             * a null device fails only later, in connect.
             */
            public Builder(CastDevice castDevice, Listener listener) {
                mCastDevice = castDevice;
                mListener = listener;
            }

            public CastOptions build() {
                return new CastOptions(mCastDevice, mListener);
            }
        }
    }

    public static final class CastApi {
        private final Map<GoogleApiClient, Connection> mConnections = new WeakHashMap<>();

        public PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client, final String applicationId, final String sessionId) {
            return connect(client).mDevice.request(device -> result(device.join(applicationId, sessionId) ? sessionId : null));
        }

        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, final String applicationId, final LaunchOptions options) {
            final Connection connection = connect(client);
            return connection.mDevice.request(device -> result(device.launch(applicationId, options.getRelaunchIfRunning(), connection)));
        }

        public PendingResult<Status> stopApplication(GoogleApiClient client, final String sessionId) {
            final Connection connection = connect(client);
            return connection.mDevice.request(device -> ReceiverDevice.status(device.stop(sessionId, connection)));
        }

        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
            // Only the media namespace is ever called back here, so callbacks for other namespaces
            // are stored and never run, unlike the library, which delivers each namespace's
            // messages.
            connect(client).mCallbacks.put(namespace, callbacks);
        }

        public void setVolume(GoogleApiClient client, final double volume) throws IOException {
            connect(client).mDevice.request(device -> {
                device.setVolume(volume);
                return ReceiverDevice.status(true);
            });
        }

        public double getVolume(GoogleApiClient client) {
            return connect(client).mDevice.getVolume();
        }

        synchronized Connection connect(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            Connection connection = mConnections.get(client);
            if (connection == null) {
                CastOptions options = client.getApiOptions(API);
                if (options == null) {
                    throw new IllegalStateException("GoogleApiClient was built without Cast.API");
                }
                connection = new Connection(options);
                mConnections.put(client, connection);
                connection.mDevice.addObserver(connection);
            }
            return connection;
        }

        private static ApplicationConnectionResult result(final String sessionId) {
            final Status status = ReceiverDevice.status(sessionId != null);
            return new ApplicationConnectionResult() {
                @Override
                public Status getStatus() {
                    return status;
                }

                @Override
                public String getSessionId() {
                    return sessionId;
                }
            };
        }
    }

    static ReceiverDevice device(GoogleApiClient client) {
        return CastApi.connect(client).mDevice;
    }

    /** One connected client's link to its device. */
    private static final class Connection implements ReceiverDevice.Observer {
        final CastOptions mOptions;
        final ReceiverDevice mDevice;
        final Map<String, MessageReceivedCallback> mCallbacks = new ConcurrentHashMap<>();

        Connection(CastOptions options) {
            mOptions = options;
            mDevice = ReceiverDevice.of(options.mCastDevice);
        }

        @Override
        public void onMediaStatusChanged() {
            MessageReceivedCallback callback = mCallbacks.get(RemoteMediaPlayer.NAMESPACE);
            if (callback != null) {
                // The message is a fixed word here rather than the JSON a device sends.
                callback.onMessageReceived(mOptions.mCastDevice, RemoteMediaPlayer.NAMESPACE, "MEDIA_STATUS");
            }
        }

        @Override
        public void onVolumeChanged() {
            if (mOptions.mListener != null) {
                mOptions.mListener.onVolumeChanged();
            }
        }

        @Override
        public void onApplicationStopped() {
            if (mOptions.mListener != null) {
                // The status code is always 0 here, where the library reports the cause.
                mOptions.mListener.onApplicationDisconnected(0);
            }
        }
    }
}
