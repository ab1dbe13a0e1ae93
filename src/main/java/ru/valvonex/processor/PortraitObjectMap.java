/*
 * Maps a Portrait's single string field, path, between JSON and a Parcel with one handler. Both
 * reads intern a non-null value, so repeated paths share one String instance.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.Portrait;

public final class PortraitObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores clazz and always returns a new Portrait.
     */
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new Portrait();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new Portrait[count];
    }

    @Override
    public void fill(Map map) {
        map.put("path", new JacksonJsoner.FieldInfo<Portrait, String>() {

            @Override
            public void read(Portrait object, JsonParser parser, JsonNode root) throws IOException {
                object.path = parser.getValueAsString();
                // The null guard is needed because a JSON null leaves path null, and intern on
                // null would throw.
                if (object.path != null) object.path = object.path.intern();
            }

            @Override
            public void read(Portrait object, Parcel parcel) {
                object.path = parcel.readString();
                // The Parcel read interns the same way as the JSON read.
                if (object.path != null) object.path = object.path.intern();
            }

            @Override
            public void write(Portrait object, Parcel parcel) {
                parcel.writeString(object.path);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Portrait.path";
            }
        });
    }

    /**
     * Returns a fixed constant, independent of path.
     */
    @Override
    public int getCurrentVersion() {
        return 1195259493;
    }
}
