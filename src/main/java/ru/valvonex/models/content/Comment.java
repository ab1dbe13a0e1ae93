/*
 * Holds a user comment mapped from JSON, and its timestamp is parsed in the custom read step.
 */
package ru.valvonex.models.content;

import java.io.IOException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

@SuppressWarnings("unused")
public final class Comment extends BaseValue implements CustomJsonable {

    private static final String ID = "id";
    private static final String TEXT = "text";
    private static final String ADDED = "added";
    private static final String AUTHOR = "author";
    private static final String AVATAR = "avatar";

    @Value(jsonKey = ID)
    public int id = 0;

    @Value(jsonKey = TEXT)
    public String text = null;

    @Value(serverField = true)
    public long added = 0;

    @Value(jsonKey = AUTHOR)
    public String author = null;

    @Value(jsonKey = AVATAR)
    public String avatar = null;

    @Value
    public int rate = 0;

    @Override
    public void write(JsonableWriter writer) {
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        // The added field has no jsonKey, so it is filled here from the string under "added"
        // through JacksonJsoner.tryParseTimeStamp. What added holds for a missing or malformed
        // value depends on that helper.
        added = JacksonJsoner.tryParseTimeStamp(reader.readString(ADDED));
    }
}
