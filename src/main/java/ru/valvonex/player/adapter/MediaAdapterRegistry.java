/*
 * Keeps the player-selection setup: a lazily created process-wide instance, preferred-player
 * providers keyed by media format class at two levels (static defaults seen by every registry,
 * plus per-instance overrides), one fixed format priority object, and a cache of media filters per
 * factory. getFactory merges both provider maps into a snapshot and hands it, with the settings
 * flags, to a new AdvancedMediaAdapterFactory that wraps a SimpleMediaAdapterFactory.
 * getMediaFilter builds MediaFormat or MediaFile filters from the same priority object and caches
 * them per factory and class.
 */
package ru.valvonex.player.adapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.DashAdaptive;
import ru.valvonex.models.format.DashHevc;
import ru.valvonex.models.format.DashWidevine;
import ru.valvonex.models.format.DashWidevineAdaptive;
import ru.valvonex.models.format.Hls;
import ru.valvonex.models.format.HlsAes;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.models.format.Widevine;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.player.adapter.factory.AdvancedMediaAdapterFactory;
import ru.valvonex.player.adapter.factory.BaseContentFormatPriority;
import ru.valvonex.player.adapter.factory.BaseMediaAdapterFactory;
import ru.valvonex.player.adapter.factory.ContentFormatPriority;
import ru.valvonex.player.adapter.factory.MediaAdapterFactory;
import ru.valvonex.player.adapter.factory.MediaFileFilter;
import ru.valvonex.player.adapter.factory.MediaFilter;
import ru.valvonex.player.adapter.factory.MediaFormatFilter;
import ru.valvonex.player.adapter.factory.PreferredPlayerProvider;
import ru.valvonex.player.adapter.factory.SimpleMediaAdapterFactory;
import ru.valvonex.utils.Assert;

public class MediaAdapterRegistry implements MediaAdapterProvider {
    private static final Object sInstanceLock = new Object();
    /**
     * Double-checked locking: the field is volatile, so a thread that reads it as non-null also
     * sees a fully built registry, and the lock is only taken while it is still null.
     */
    private static volatile MediaAdapterProvider sInstance = null;
    /**
     * Static, so defaults registered here apply to every registry instance; entries in an
     * instance's own map override them when the two are merged.
     */
    private static final Map<Class<? extends MediaFormat>, PreferredPlayerProvider> sDefaultPreferredPlayerProviders =
            Collections.synchronizedMap(new HashMap<Class<? extends MediaFormat>, PreferredPlayerProvider>());

    /**
     * The instance initializer registers eight format classes, DashAdaptive first and Widevine
     * last; getActualPriority returns this same object, and both filter types are built with it.
     */
    private final ContentFormatPriority<MediaFormat> mAdvancedPriority = new BaseContentFormatPriority() {
        {
            add(DashAdaptive.class);
            add(Mp4.class);
            add(DashHevc.class);
            add(HlsAes.class);
            add(Hls.class);
            add(DashWidevineAdaptive.class);
            add(DashWidevine.class);
            add(Widevine.class);
        }
    };

    /**
     * Plain HashMap, so every read and write happens under synchronized (mFilters) in
     * getMediaFilter.
     */
    private final Map<MediaAdapterFactory, Map<Class<? extends ContentFormatBased>, MediaFilter<? extends ContentFormatBased>>> mFilters = new HashMap<>();

    private final Map<Class<? extends MediaFormat>, PreferredPlayerProvider> mPreferredPlayerProviders =
            Collections.synchronizedMap(new HashMap<Class<? extends MediaFormat>, PreferredPlayerProvider>());

    public MediaAdapterRegistry() {
    }

    public static MediaAdapterProvider getInstance() {
        if (sInstance == null) {
            synchronized (sInstanceLock) {
                if (sInstance == null) {
                    sInstance = new MediaAdapterRegistry();
                }
            }
        }

        return sInstance;
    }

    /**
     * Some global handler registred to all players.
     */
    public static void setDefaultPreferredPlayerProvider(final Class<? extends MediaFormat> mediaType, final PreferredPlayerProvider preferredPlayerProvider) {
        // A null mediaType is ignored, and a null provider removes any default for that class
        // instead of storing null.
        if (mediaType != null) {
            if (preferredPlayerProvider != null) {
                sDefaultPreferredPlayerProviders.put(mediaType, preferredPlayerProvider);
            } else {
                sDefaultPreferredPlayerProviders.remove(mediaType);
            }
        }
    }

    public static void setDefaultPreferredPlayerProvider(final MediaFormat mediaFormat, final PreferredPlayerProvider preferredPlayerProvider) {
        if (mediaFormat != null) {
            // Keys by the runtime class, so passing an instance of a subclass registers that
            // subclass only, not its parent format class.
            final Class<? extends MediaFormat> clazz = mediaFormat.getClass();
            setDefaultPreferredPlayerProvider(clazz, preferredPlayerProvider);
        }
    }

    @Override
    public void setPreferredPlayerProvider(final Class<? extends MediaFormat> mediaType, final PreferredPlayerProvider preferredPlayerProvider) {
        if (mediaType != null) {
            if (preferredPlayerProvider != null) {
                mPreferredPlayerProviders.put(mediaType, preferredPlayerProvider);
            } else {
                mPreferredPlayerProviders.remove(mediaType);
            }
        }
    }

    @Override
    public void setPreferredPlayerProvider(final MediaFormat mediaFormat, final PreferredPlayerProvider preferredPlayerProvider) {
        if (mediaFormat != null) {
            setPreferredPlayerProvider(mediaFormat.getClass(), preferredPlayerProvider);
        }
    }

    private Map<Class<? extends MediaFormat>, PreferredPlayerProvider> getPreferredPlayerProviders() {
        final Map<Class<? extends MediaFormat>, PreferredPlayerProvider> result;

        if (mPreferredPlayerProviders == null) {
            result = sDefaultPreferredPlayerProviders;
        } else if (sDefaultPreferredPlayerProviders == null) {
            result = mPreferredPlayerProviders;
        } else {
            Assert.assertNotNull(sDefaultPreferredPlayerProviders);
            Assert.assertNotNull(mPreferredPlayerProviders);

            // Copying iterates the map, and a Collections.synchronizedMap must be locked on itself
            // while iterated; the instance map is added second so its entries win, e.g. defaults
            // {Hls→A, Mp4→B} plus instance {Hls→C} give {Hls→C, Mp4→B}.
            synchronized (sDefaultPreferredPlayerProviders) {
                result = new HashMap<>(sDefaultPreferredPlayerProviders);
            }
            synchronized (mPreferredPlayerProviders) {
                result.putAll(mPreferredPlayerProviders);
            }
        }

        // In the merge branch the result is a new HashMap, so later setter calls do not change the
        // providers handed to a factory already built.
        return result;
    }

    @Override
    public ContentFormatPriority getActualPriority() {
        return mAdvancedPriority;
    }

    @Override
    public <T extends ContentFormatBased> MediaFilter<T> getMediaFilter(final MediaAdapterFactory factory, final Class<T> clazz) {
        MediaFilter<T> filter = null;

        if (factory != null && clazz != null) {
            // Holding the lock across lookup, creation and put means two threads asking for the
            // same factory and class get the same filter object.
            synchronized (mFilters) {
                Map<Class<? extends ContentFormatBased>, MediaFilter<? extends ContentFormatBased>> map = mFilters.get(factory);
                if (map != null) {
                    //noinspection unchecked
                    filter = (MediaFilter<T>) map.get(clazz);

                }

                if (filter == null) {
                    // Compares exact classes, so only MediaFormat.class and MediaFile.class yield
                    // a filter; any other class, subclasses included, returns null and nothing is
                    // cached.
                    if (clazz == MediaFormat.class) {
                        //noinspection unchecked
                        filter = (MediaFilter<T>) new MediaFormatFilter(getActualPriority(), factory);
                    } else if (clazz == MediaFile.class) {
                        //noinspection unchecked
                        filter = (MediaFilter<T>) new MediaFileFilter(getActualPriority(), factory);
                    }

                    if (filter != null) {
                        if (map == null) {
                            map = new HashMap<>();
                            mFilters.put(factory, map);
                        }

                        map.put(clazz, filter);
                    }
                }
            }
        }

        return filter;
    }

    private BaseMediaAdapterFactory getFactory(final boolean isUhdEnabled, final boolean isExoPlayerEnabled, final boolean isWidevineSupported, final boolean isDefaultMediaplayer) {
        // The Widevine flag reaches only the wrapped SimpleMediaAdapterFactory, and the advanced
        // factory takes isDefaultMediaplayer as its third argument, not the last.
        return new AdvancedMediaAdapterFactory(isUhdEnabled, isExoPlayerEnabled, isDefaultMediaplayer, getPreferredPlayerProviders(),
                new SimpleMediaAdapterFactory(isWidevineSupported));
    }

    @Override
    public MediaAdapterFactory getFactory(final PlayerSettings playerSettings) {
        // playerSettings must be non-null; each call builds a new factory with a fresh provider
        // snapshot.
        return getFactory(playerSettings.IsUhdEnabled, playerSettings.IsExoplayerEnabled, playerSettings.IsWidevineSupported, playerSettings.IsDefaultMediaplayer);
    }
}
