/*
 * Describes one subtitle track as a ContentFile, adding language names and a description used for
 * sorting.
 */
package ru.valvonex.models.files;

import android.support.annotation.NonNull;

import ru.valvonex.models.format.Subtitles;
import ru.valvonex.processor.Value;

public final class SubtitlesFile extends ContentFile implements Comparable<SubtitlesFile> {

    private static final String LANG = "lang";
    private static final String LANG_SHORT_NAME = "lang_short_name";
    private static final String DESCRIPTION = "description";

    @Value(jsonKey = LANG)
    public String lang;

    @Value(jsonKey = LANG_SHORT_NAME)
    public String lang_short_name;

    @Value(jsonKey = DESCRIPTION)
    public String description;

    /**
     * Narrows the return type by resolving content_format through Subtitles.fromName rather than
     * the general registry.
     */
    @Override
    public Subtitles getContentFormat() {
        return Subtitles.fromName(content_format);
    }

    /**
     * Sorts by description with nulls last, the same scheme as Localization.compareTo.
     */
    @Override
    public int compareTo(@NonNull SubtitlesFile another) {
        return description == null
                ? (another.description == null ? 0 : 1)
                : (another.description == null ? -1 : description.compareTo(another.description));
    }
}
