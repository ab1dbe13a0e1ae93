/*
 * Declares how player adapters are chosen: a factory from player settings, a format filter built
 * from that factory, preferred player providers registered per format, and the format priority
 * currently in effect.
 */
package ru.valvonex.player.adapter;

import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.player.adapter.factory.ContentFormatPriority;
import ru.valvonex.player.adapter.factory.MediaAdapterFactory;
import ru.valvonex.player.adapter.factory.MediaFilter;
import ru.valvonex.player.adapter.factory.PreferredPlayerProvider;

public interface MediaAdapterProvider {

    MediaAdapterFactory getFactory(PlayerSettings playerSettings);

    <T extends ContentFormatBased> MediaFilter<T> getMediaFilter(MediaAdapterFactory factory, Class<T> formatClass);

    void setPreferredPlayerProvider(Class<? extends MediaFormat> formatClass,
                                    PreferredPlayerProvider provider);

    /**
     * Same registration, keyed by a single format instance instead of its class.
     */
    void setPreferredPlayerProvider(MediaFormat mediaFormat,
                                    PreferredPlayerProvider provider);

    ContentFormatPriority getActualPriority();
}
