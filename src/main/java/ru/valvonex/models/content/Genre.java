/*
 * Describes a genre read from JSON keys such as title, id and hru. Static checks compare genre ids
 * with two fixed ids, and a factory builds the id-0 default entry.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class Genre extends BaseValue {
    private static final String TITLE = "title";
    private static final String ID = "id";
    private static final String CATALOGUE_COUNT = "catalogue_count";
    private static final String PRIORITY = "priority";
    private static final String HRU = "hru";

    private static final int ERO_GENRE_ID_1 = 162;
    private static final int ERO_GENRE_ID_2 = 169;

    @Value(jsonKey = TITLE)
    public String title = null;
    @Value(jsonKey = ID)
    public int id;
    @Value(jsonKey = CATALOGUE_COUNT)
    public long catalogue_count = 0;
    @Value(jsonKey = PRIORITY)
    public int priority = 0;
    @Value(jsonKey = HRU)
    public String hru = null;

    public Genre() {
    }

    public Genre(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * True when any given id matches either fixed id; a null or empty argument gives false.
     */
    public static boolean isEro(final int... genres) {
        if (!ArrayUtils.isEmpty(genres)) {
            for (int genre : genres) {
                if (isEro(genre)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEro(final int genre) {
        return genre == ERO_GENRE_ID_1 || genre == ERO_GENRE_ID_2;
    }

    /**
     * Builds a new object on each call, with id 0, a fixed title and all other fields at their
     * defaults.
     */
    public static Genre getDefaultGenre() {
        final Genre result = new Genre();
        result.id = 0;
        result.title = "Все жанры";
        return result;
    }
}
