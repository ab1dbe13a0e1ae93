/*
 * Maps the single int id of an HRU between JSON and parcel data, and creates HRU instances and
 * arrays for the caller.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.HRU;

@SuppressWarnings({"all"})
public final class HRUObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    // clazz is unused; each call returns a new HRU.
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new HRU();
    }

    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new HRU[size];
    }

    @Override
    public void fill(Map map) {
        // id is the only registered key, so no other JSON property of an HRU has a handler in this
        // map; the parcel read and write both use int width.
        map.put("id", new JacksonJsoner.FieldInfoInt<HRU>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.HRU.id";
            }

            @Override
            public void read(HRU object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(HRU object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(HRU object, Parcel parcel) {
                parcel.writeInt(object.id);
            }
        });
    }

    // Fixed version constant; nothing here computes it.
    @Override
    public int getCurrentVersion() {
        return 104431;
    }
}
