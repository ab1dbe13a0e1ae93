/*
 * A category mapped from JSON, with an id, a title, nested genres and an hru string.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

@SuppressWarnings("unused")
public final class Category extends BaseValue {

    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String GENRES = "genres";
    private static final String HRU = "hru";

    @Value(jsonKey = ID)
    public int id;

    @Value(jsonKey = TITLE)
    public String title = null;

    @Value(jsonKey = GENRES)
    public Genre[] genres = null;

    @Value(jsonKey = HRU)
    public String hru = null;

    /**
     * Builds a placeholder category with id 0 and a fixed title. Its genres and hru stay null, so
     * callers must not expect a genre list from it.
     */
    public static Category getDefaultCategory() {
        final Category category = new Category();
        category.id = 0;
        category.title = "Все категории";
        return category;
    }
}
