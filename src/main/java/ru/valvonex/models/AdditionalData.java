/*
 * Holds an int duration, a title, a watchid and an array of MediaFile objects, each bound through
 * @Value to the JSON key in its constant.
 */
package ru.valvonex.models;

import ru.valvonex.models.files.MediaFile;
import ru.valvonex.processor.Value;

public final class AdditionalData extends BaseValue {

    private static final String DURATION = "duration";
    private static final String FILES = "files";
    private static final String TITLE = "title";
    private static final String WATCHID = "watchid";

    @Value(jsonKey = DURATION)
    public int duration;
    @Value(jsonKey = FILES)
    public MediaFile[] files;
    @Value(jsonKey = TITLE)
    public String title;
    @Value(jsonKey = WATCHID)
    public String watchid;
}
