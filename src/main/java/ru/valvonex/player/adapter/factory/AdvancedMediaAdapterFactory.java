/*
 * Picks an ExoPlayer-backed adapter for a media format when flags and per-format preferences allow
 * it, and otherwise hands the format to a wrapped base factory. useExoPlayer holds the decision:
 * MP4 is kept off ExoPlayer when either media-player flag is set, UHD content follows the UHD
 * flag, and other content follows the per-format preferred player or the ExoPlayer flag.
 * hasAdapterInner and getAdapterInner apply that decision to the same format groups. Adapters
 * built for remote URLs are passed through the format's preferred-player provider for wrapping
 * when one is registered.
 */
package ru.valvonex.player.adapter.factory;

import android.content.Context;
import android.os.Build;

import java.util.Map;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.DashAdaptive;
import ru.valvonex.models.format.DashHevc;
import ru.valvonex.models.format.DashPlayready;
import ru.valvonex.models.format.DashWidevine;
import ru.valvonex.models.format.DashWidevineAdaptive;
import ru.valvonex.models.format.Hls;
import ru.valvonex.models.format.HlsAes;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.player.adapter.ExoPlayerAdapter;
import ru.valvonex.player.adapter.MediaAdapter;
import ru.valvonex.player.adapter.RemotePlayerAdapter;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.utils.Assert;

public class AdvancedMediaAdapterFactory extends BaseMediaAdapterFactory {
    private final boolean mIsUhdEnabled;
    private final boolean mIsExoPlayerEnabled;
    private final boolean mIsDefaultMediaPlayer;
    /**
     * Keyed by the exact runtime class of a format, because lookups use getClass(), so a subclass
     * does not inherit its parent's entry.
     */
    private final Map<Class<? extends MediaFormat>, PreferredPlayerProvider>
            mPreferredPlayerProviders;
    /**
     * Fallback factory for any format this one does not claim, and the first one asked for remote
     * MP4.
     */
    private final BaseMediaAdapterFactory mBaseFactory;

    /**
     * Static and mutable, so it is shared by every instance; while true, MP4 is never routed to
     * ExoPlayer by useExoPlayer.
     */
    public static boolean MEDIA_PLAYER_PREFERED = false;

    public AdvancedMediaAdapterFactory(boolean isUhdEnabled,
                                       boolean isExoPlayerEnabled,
                                       boolean isDefaultMediaplayer,
                                       final Map<Class<? extends MediaFormat>,
                                               PreferredPlayerProvider> preferredPlayerProviders,
                                       final BaseMediaAdapterFactory baseFactory) {
        Assert.assertNotNull(preferredPlayerProviders);
        Assert.assertNotNull(baseFactory);
        mIsUhdEnabled = isUhdEnabled;
        mIsExoPlayerEnabled = isExoPlayerEnabled;
        mPreferredPlayerProviders = preferredPlayerProviders;
        mBaseFactory = baseFactory;
        mIsDefaultMediaPlayer = isDefaultMediaplayer;
    }

    /**
     * Returns null when no provider is registered for the format's exact class.
     */
    private PreferredPlayer getPreferredPlayer(final MediaFormat mediaFormat) {
        Assert.assertNotNull(mediaFormat);
        final PreferredPlayerProvider preferredPlayerProvider = mPreferredPlayerProviders
                .get(mediaFormat.getClass());
        return preferredPlayerProvider != null ? preferredPlayerProvider.getPreferredPlayer() : null;
    }

    /**
     * An explicit STANDARD_PLAYER or EXO_PLAYER preference overrides the global flag; with no
     * provider, or any other preference value, the result is mIsExoPlayerEnabled.
     */
    private boolean isExoPlayerPreferredAndEnabled(final MediaFormat mediaFormat) {
        final PreferredPlayer preferredPlayer = getPreferredPlayer(mediaFormat);
        if (preferredPlayer != null)
            switch (preferredPlayer) {
                case STANDARD_PLAYER:
                    return false;
                case EXO_PLAYER:
                    return true;
            }

        return mIsExoPlayerEnabled;
    }

    private boolean useExoPlayer(MediaFormat mediaFormat) {
        final boolean isUhdContent = mediaFormat.isUhd();
        // The MP4 check wins over everything else. Example: an MP4 format with
        // mIsDefaultMediaPlayer true gives false even if it is UHD. A UHD HLS format gives
        // mIsUhdEnabled and ignores any provider. A non-UHD HLS format with no provider gives
        // mIsExoPlayerEnabled.
        return (MEDIA_PLAYER_PREFERED || mIsDefaultMediaPlayer) && MediaFormat.isMp4(mediaFormat.getContentFormatName())
                ? false :
                isUhdContent ? mIsUhdEnabled : isExoPlayerPreferredAndEnabled(mediaFormat);
    }

    @Override
    protected boolean isUhdEnabled() {
        return mIsUhdEnabled;
    }

    @Override
    protected boolean hasAdapterInner(MediaFormat mediaFormat) {
        boolean result = false;
        if (useExoPlayer(mediaFormat)) {
            if (mediaFormat instanceof Mp4
                    || mediaFormat instanceof Hls
                    || mediaFormat instanceof HlsAes
                    || mediaFormat instanceof DashHevc) {

                result = true;
            } else if (mediaFormat instanceof DashWidevine
                    || mediaFormat instanceof DashPlayready
                    || mediaFormat instanceof DashAdaptive
                    || mediaFormat instanceof DashWidevineAdaptive) {

                // DRM and adaptive DASH formats count as supported only from KitKat up.
                result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            }
        }

        // The base factory is asked even when ExoPlayer is ruled out. It is reached through
        // hasAdapterInner, so the base factory's own UHD filter is not applied on this path.
        return result || mBaseFactory.hasAdapterInner(mediaFormat);
    }

    @Override
    protected MediaAdapter getAdapterInner(final Context context,
                                           final MediaFormat mediaFormat,
                                           final VideoUrl videoUrl,
                                           final DrmInitializer drmInitializer,
                                           final Map<String, String> drmQueryParameters,
                                           final LimitedBandwidthMeter bandwidthMeter) {
        MediaAdapter mediaAdapter = null;
        if (videoUrl.isLocal()) {
            // Local URLs always get an ExoPlayerAdapter, whatever the format or flags, and skip
            // provider wrapping.
            mediaAdapter = new ExoPlayerAdapter(context, drmQueryParameters, bandwidthMeter);
        } else {
            if (mediaFormat instanceof Mp4) {
                // For remote MP4 the base factory goes first, so a remote-playback adapter takes
                // priority over ExoPlayer.
                mediaAdapter = mBaseFactory.getAdapterInner(context, mediaFormat, videoUrl, drmInitializer, drmQueryParameters, bandwidthMeter);
                if (mediaAdapter instanceof RemotePlayerAdapter) {
                    return mediaAdapter;
                }
            }
            // Drops the non-remote MP4 adapter so the ExoPlayer choice below can run. If ExoPlayer
            // is not chosen, the base factory is asked again further down.
            mediaAdapter = null;
            if (useExoPlayer(mediaFormat)) {
                if (mediaFormat instanceof Mp4
                        || mediaFormat instanceof Hls
                        || mediaFormat instanceof HlsAes
                        || mediaFormat instanceof DashHevc) {
                    mediaAdapter = new ExoPlayerAdapter(context, drmQueryParameters, bandwidthMeter);
                } else if (mediaFormat instanceof DashWidevine
                        || mediaFormat instanceof DashPlayready
                        || mediaFormat instanceof DashAdaptive
                        || mediaFormat instanceof DashWidevineAdaptive) {
                    // Here the SDK threshold for DRM and adaptive DASH is Jelly Bean MR2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        mediaAdapter = new ExoPlayerAdapter(context, drmQueryParameters, bandwidthMeter);
                    }
                }
            }
            if (mediaAdapter == null) {
                mediaAdapter = mBaseFactory.getAdapterInner(context, mediaFormat, videoUrl, drmInitializer, drmQueryParameters, bandwidthMeter);
            }
            // Wrapping happens whether the adapter came from ExoPlayer or from the base factory.
            // It only happens when a provider exists for the exact format class.
            if (mediaAdapter != null) {
                final PreferredPlayerProvider preferredPlayerProvider = mPreferredPlayerProviders.get(mediaFormat.getClass());
                if (preferredPlayerProvider != null) {
                    mediaAdapter = preferredPlayerProvider.wrapMediaAdapter(mediaAdapter);
                }
            }
        }
        return mediaAdapter;
    }
}
