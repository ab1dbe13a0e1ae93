/*
 * Groups the media files of one language version with its language names, forced subtitle id and
 * title, and orders instances by lang.
 */
package ru.valvonex.models.files;

import android.support.annotation.NonNull;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Localization extends BaseValue implements Comparable<Localization> {

    private static final String FILES = "files";
    private static final String LANG = "lang";
    private static final String LANG_SHORT_NAME = "lang_short_name";
    private static final String FORCED_SUBS_ID = "forced_subs_id";
    private static final String LOCALIZATION_TITLE = "localization_title";

    @Value(jsonKey = FILES)
    public MediaFile[] files;

    @Value(jsonKey = LANG)
    public String lang;

    @Value(jsonKey = LANG_SHORT_NAME)
    public String lang_short_name;

    @Value(jsonKey = FORCED_SUBS_ID)
    public int forced_subs_id;

    @Value(jsonKey = LOCALIZATION_TITLE)
    public String localization_title;

    /**
     * Orders by lang with nulls last: null against null gives 0, null against "en" gives 1, "en"
     * against null gives -1, otherwise plain String ordering puts "de" before "en".
     */
    @Override
    public int compareTo(@NonNull Localization another) {
        return lang == null ? (another.lang == null ? 0 : 1) : (another.lang == null ? -1 : lang.compareTo(another.lang));
    }


}
