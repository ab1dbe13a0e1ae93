/*
 * Groups items by ContentQuality, keeping only items whose format is a MediaFormat that is in the
 * priority list, not excluded, playable by the adapter factory and allowed by the player settings.
 * Non-adaptive items land under their own quality, and adaptive items land only under auto
 * qualities. Each group is then sorted by the priority comparator. Map keys follow the declaration
 * order of ContentQuality.values().
 */
package ru.valvonex.player.adapter.factory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public class BaseMediaFilter<F extends ContentFormatBased> implements MediaFilter<F> {
    private final MediaAdapterFactory mMediaAdapterFactory;
    /**
     * Serves both as the membership test for format classes and as the source of the sort
     * comparator.
     */
    private final ContentFormatPriority mContentFormatPriority;

    /**
     * Drops null entries, and the set removes duplicates; a null or empty array gives an empty
     * set.
     */
    private static Collection<Class<? extends MediaFormat>> validateFormatClasses(final Class<? extends MediaFormat>[] formatClasses) {
        final Collection<Class<? extends MediaFormat>> validatedFormatClasses = new HashSet<Class<? extends MediaFormat>>();
        if (!ArrayUtils.isEmpty(formatClasses)) {
            for (final Class<? extends MediaFormat> formatClass : formatClasses) {
                if (formatClass != null) {
                    validatedFormatClasses.add(formatClass);
                }
            }
        }
        return validatedFormatClasses;
    }

    protected BaseMediaFilter(final ContentFormatPriority contentFormatPriority, final MediaAdapterFactory mediaAdapterFactory) {
        Assert.assertNotNull(contentFormatPriority);
        Assert.assertNotNull(mediaAdapterFactory);

        mContentFormatPriority = contentFormatPriority;
        mMediaAdapterFactory = mediaAdapterFactory;
    }

    @Override
    public Map<ContentQuality, List<F>> filter(final PlayerSettings playerSettings,
                                               final F[] contentFormatBasedItems, final Class<? extends MediaFormat>... exclude) {
        // Stays null, rather than becoming an empty map, when the input is empty or nothing
        // matches.
        Map<ContentQuality, List<F>> filtered = null;

        if (!ArrayUtils.isEmpty(contentFormatBasedItems)) {
            final Collection<Class<? extends MediaFormat>> excludedFormatClasses = validateFormatClasses(exclude);

            // Each item is tested once per quality value. Insertion into the LinkedHashMap follows
            // this loop, which fixes the key order.
            for (final ContentQuality contentQuality : ContentQuality.values()) {
                List<F> sameQualityContentFormatBasedItems = null;

                for (final F oneFormatBasedItem : contentFormatBasedItems) {
                    final ContentFormat itemContentFormat = oneFormatBasedItem.getContentFormat();
                    if (itemContentFormat != null) {
                        final String contentFormatName = itemContentFormat.Name;
                        final boolean isAdaptive = MediaFormat.isAdaptive(contentFormatName);
                        final Class<? extends ContentFormat> formatCls = itemContentFormat.getClass();

                        // The contains check guarantees that the comparator's index assertions
                        // hold when the group is sorted. Adaptivity is judged from the format
                        // name, not the class.
                        if ((itemContentFormat instanceof MediaFormat)
                                && mContentFormatPriority.contains(formatCls)
                                && !excludedFormatClasses.contains(formatCls)
                                && mMediaAdapterFactory.hasAdapter((MediaFormat) itemContentFormat)
                                && ((((MediaFormat) itemContentFormat).Quality == contentQuality && !isAdaptive)
                                || (contentQuality.isAuto() && isAdaptive))
                                && playerSettings.isContentFormatAvailable(itemContentFormat.getContentFormatName())) {

                            // The list and the map are created lazily on the first match, so
                            // qualities with no match get no key.
                            if (sameQualityContentFormatBasedItems == null) {
                                sameQualityContentFormatBasedItems = new ArrayList<F>();
                                if (filtered == null) {
                                    filtered = new LinkedHashMap<ContentQuality, List<F>>();
                                }
                                filtered.put(contentQuality, sameQualityContentFormatBasedItems);
                            }

                            // An auto group keeps exactly one item: the first match, replaced by
                            // any later match whose Quality compares lower. Example: matches of
                            // quality A then B, where B compares below A, leave only B.
                            if (contentQuality.isAuto() && !sameQualityContentFormatBasedItems.isEmpty()) {
                                final ContentFormat savedContentFormat = sameQualityContentFormatBasedItems.get(0).getContentFormat();
                                final int result = ((MediaFormat) itemContentFormat).Quality.compareTo(((MediaFormat) savedContentFormat).Quality);
                                if (result < 0) {
                                    sameQualityContentFormatBasedItems.set(0, oneFormatBasedItem);
                                }
                            } else {
                                sameQualityContentFormatBasedItems.add(oneFormatBasedItem);
                            }
                        }
                    }
                }

                if (sameQualityContentFormatBasedItems != null) {
                    // Sorting a single-item auto group changes nothing, but non-auto groups are
                    // fully ordered by format priority.
                    Collections.sort(sameQualityContentFormatBasedItems, mContentFormatPriority.getComparator());
                }
            }
        }

        return filtered;
    }
}
