/*
 * Applies the media filter to MediaFile items, passing the priority and the adapter factory
 * straight through.
 */
package ru.valvonex.player.adapter.factory;

import ru.valvonex.models.files.MediaFile;

public class MediaFileFilter extends BaseMediaFilter<MediaFile> {
    public MediaFileFilter(final ContentFormatPriority contentFormatPriority, final MediaAdapterFactory mediaAdapterFactory) {
        super(contentFormatPriority, mediaAdapterFactory);
    }
}
