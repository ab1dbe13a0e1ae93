/*
 * Declares a filter that takes the player settings, an array of format-based items and a varargs
 * list of media format classes to exclude, and returns the items grouped by quality.
 */
package ru.valvonex.player.adapter.factory;

import java.util.List;
import java.util.Map;

import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.player.settings.PlayerSettings;

/**
 * Groups playable items by quality; null when nothing passes.
 */
public interface MediaFilter<F extends ContentFormatBased> {

    Map<ContentQuality, List<F>> filter(PlayerSettings playerSettings, F[] contentFormatBasedItems,
                                        Class<? extends MediaFormat>... exclude);
}
