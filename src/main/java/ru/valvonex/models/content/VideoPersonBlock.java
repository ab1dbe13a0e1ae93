/*
 * Holds a titled, described block with an integer id and a catalogue of ShortContentInfo entries,
 * filled from the id, title, description and catalogue keys through @Value.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class VideoPersonBlock extends BaseValue {
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String CATALOGUE = "catalogue";

    @Value(jsonKey = ID)
    public int id = 0;

    @Value(jsonKey = TITLE)
    public String title = null;

    @Value(jsonKey = DESCRIPTION)
    public String description = null;

    @Value(jsonKey = CATALOGUE)
    public ShortContentInfo[] catalogue = null;
}
