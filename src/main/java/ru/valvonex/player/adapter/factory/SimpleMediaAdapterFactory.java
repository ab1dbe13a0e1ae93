/*
 * Factory for platform playback. MP4 goes to a remote player when a cast device is connected and
 * to MediaPlayerAdapter otherwise. Widevine formats go to MediaPlayerAdapter when support is
 * flagged. Because isUhdEnabled is false, the base filter rejects every UHD format on the public
 * path.
 */
package ru.valvonex.player.adapter.factory;

import android.content.Context;
import android.os.Build;

import java.util.Map;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.BaseWidevine;
import ru.valvonex.models.format.HlsVcas;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.player.adapter.MediaAdapter;
import ru.valvonex.player.adapter.MediaPlayerAdapter;
import ru.valvonex.player.adapter.RemotePlayerAdapter;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.cast.RemoteDevice;
import ru.valvonex.player.cast.RemoteDeviceController;

public class SimpleMediaAdapterFactory extends BaseMediaAdapterFactory {
    private final boolean mIsWidevineSupported;

    public SimpleMediaAdapterFactory(final boolean isWidevineSupported) {
        mIsWidevineSupported = isWidevineSupported;
    }

    @Override
    protected boolean isUhdEnabled() {
        // With this false, hasAdapter and getAdapter turn down every UHD format before the hooks
        // below run.
        return false;
    }

    @Override
    protected boolean hasAdapterInner(final MediaFormat mediaFormat) {
        // Widevine counts as available only when support is flagged and the SDK is at most KitKat.
        return (mediaFormat instanceof HlsVcas)
                || (mediaFormat instanceof Mp4)
                || ((mediaFormat instanceof BaseWidevine) && mIsWidevineSupported && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT));
    }

    @Override
    protected MediaAdapter getAdapterInner(final Context context,
                                           final MediaFormat mediaFormat,
                                           final VideoUrl videoUrl,
                                           final DrmInitializer drmInitializer,
                                           final Map<String, String> drmQueryParameters,
                                           final LimitedBandwidthMeter bandwidthMeter) {
        if (mediaFormat instanceof HlsVcas) {
            // HlsVcas yields no adapter here, so callers receive null.
            return null;
        } else if (mediaFormat instanceof Mp4) {
            // The connected device is read on every call, so the choice between remote and local
            // playback follows the cast state at that moment.
            final RemoteDevice connectedDevice = RemoteDeviceController.INSTANCE.getConnectedDevice();
            return connectedDevice != null
                    ? new RemotePlayerAdapter(context, connectedDevice)
                    : new MediaPlayerAdapter(context, drmInitializer);
        } else if ((mediaFormat instanceof BaseWidevine) && mIsWidevineSupported) {
            return new MediaPlayerAdapter(context, drmInitializer);
        } else {
            return null;
        }
    }
}
