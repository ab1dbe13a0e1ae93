/*
 * Applies the media filter to bare MediaFormat items, requiring a priority typed for MediaFormat
 * and passing both arguments straight through.
 */
package ru.valvonex.player.adapter.factory;

import ru.valvonex.models.format.MediaFormat;

public class MediaFormatFilter extends BaseMediaFilter<MediaFormat> {
    public MediaFormatFilter(final ContentFormatPriority<MediaFormat> mediaFormatPriority,
                             final MediaAdapterFactory mediaAdapterFactory) {
        super(mediaFormatPriority, mediaAdapterFactory);
    }
}
