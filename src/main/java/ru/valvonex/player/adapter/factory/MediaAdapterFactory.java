/*
 * Declares how a media adapter is looked up for a media format and built for one content address,
 * with the DRM initializer, extra DRM query parameters and a bandwidth meter handed to the adapter
 * it builds.
 */
package ru.valvonex.player.adapter.factory;

import android.content.Context;

import java.util.Map;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.player.adapter.MediaAdapter;
import ru.valvonex.player.adapter.drm.DrmInitializer;

public interface MediaAdapterFactory {

    boolean hasAdapter(MediaFormat mediaFormat);

    /**
     * Null when no adapter plays the address's format.
     */
    MediaAdapter getAdapter(Context context, VideoUrl videoUrl, DrmInitializer drmInitializer,
                            Map<String, String> drmQueryParameters, LimitedBandwidthMeter bandwidthMeter);
}
