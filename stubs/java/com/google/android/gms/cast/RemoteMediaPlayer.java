// Stand-in for Google Play services (Cast v2 API): the media channel of a connected client. Commands
// go to the client's device; the device's status reaches this player once it is registered with
// Cast.CastApi.setMessageReceivedCallbacks for getNamespace().
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.function.Predicate;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
    static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private volatile OnStatusUpdatedListener mListener;
    private volatile MediaStatus mMediaStatus;
    private volatile MediaInfo mMediaInfo;

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        mListener = listener;
    }

    public MediaStatus getMediaStatus() {
        return mMediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        // The message text is ignored and status and media info are read straight from the device,
        // where the library parses them from the message.
        ReceiverDevice device = ReceiverDevice.of(castDevice);
        mMediaStatus = device.getMediaStatus();
        mMediaInfo = device.getMediaInfo();
        OnStatusUpdatedListener listener = mListener;
        if (listener != null) {
            listener.onStatusUpdated();
        }
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay) {
        return load(client, mediaInfo, autoplay, 0);
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, final MediaInfo mediaInfo, final boolean autoplay, final long position) {
        return send(client, device -> device.load(mediaInfo, autoplay, position));
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return send(client, ReceiverDevice::play);
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return send(client, ReceiverDevice::pause);
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, final long position) {
        return send(client, device -> device.seek(position));
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        return send(client, ReceiverDevice::stopMedia);
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        return send(client, ReceiverDevice::requestStatus);
    }

    private static PendingResult<MediaChannelResult> send(GoogleApiClient client, final Predicate<ReceiverDevice> command) {
        return Cast.device(client).request(device -> {
            final Status status = ReceiverDevice.status(command.test(device));
            return (MediaChannelResult) () -> status;
        });
    }
}
