/*
 * Template for adapter factories: the public hasAdapter and getAdapter calls first reject UHD
 * formats when the subclass reports UHD as disabled, then delegate to the subclass hooks. Those
 * hooks decide support and build the adapter.
 */
package ru.valvonex.player.adapter.factory;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.player.adapter.MediaAdapter;
import ru.valvonex.player.adapter.drm.DrmInitializer;

public abstract class BaseMediaAdapterFactory implements MediaAdapterFactory {
    /**
     * Hooks that subclasses implement. Other factories may call the Inner methods directly, which
     * skips the UHD filter below.
     */
    protected abstract boolean isUhdEnabled();

    protected abstract boolean hasAdapterInner(final MediaFormat mediaFormat);

    protected abstract MediaAdapter getAdapterInner(final Context context,
                                   final MediaFormat mediaFormat,
                                   final VideoUrl videoUrl,
                                   final DrmInitializer drmInitializer,
                                   final Map<String, String> drmQueryParameters,
                                   final LimitedBandwidthMeter bandwidthMeter);

    /**
     * Returns true when the format is to be rejected; UHD formats pass only when UHD is enabled.
     */
    private boolean filterUhd(final MediaFormat mediaFormat) {
        boolean filtered = true;
        if (mediaFormat.isUhd()) {
            // UHD formats stay filtered out unless UHD is enabled
            if (isUhdEnabled()) {
                filtered = false;
            }
        } else {
            filtered = false;
        }
        return filtered;
    }

    @Override
    public boolean hasAdapter(final MediaFormat mediaFormat) {
        // The filter runs first, so hasAdapterInner is asked about UHD formats through this path
        // only when UHD is enabled.
        return !filterUhd(mediaFormat) && hasAdapterInner(mediaFormat);
    }

    @Override
    public final MediaAdapter getAdapter(final Context context,
                                   final VideoUrl videoUrl, final DrmInitializer drmInitializer,
                                   final Map<String, String> drmQueryParameters,
                                   final LimitedBandwidthMeter bandwidthMeter) {
        MediaAdapter adapter = null;
        if ((videoUrl != null) && (!TextUtils.isEmpty(videoUrl.contentFormat))) {
            final MediaFormat mediaFormat = MediaFormat.fromName(videoUrl.contentFormat);
            if (!filterUhd(mediaFormat)) {
                adapter = getAdapterInner(context, mediaFormat, videoUrl, drmInitializer, drmQueryParameters, bandwidthMeter);
            }
        }
        return adapter;
    }
}
