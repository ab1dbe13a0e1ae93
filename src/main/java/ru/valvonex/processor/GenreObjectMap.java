/*
 * Copies the five fields of a Genre between JSON, read with Jackson's streaming parser, and the
 * project's Parcel format. create and createArray supply blank Genre instances and arrays for the
 * caller. fill puts one handler per JSON property name into the caller's map. Each handler reads
 * one field from the current parser token or from a parcel, and writes that field back to a
 * parcel. A handler touches only its own field of the Genre passed in, so handlers can be applied
 * to one instance in any order.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.Genre;

@SuppressWarnings({"all"})
public final class GenreObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    // clazz is ignored and a new Genre is returned on each call, so callers must ask for Genre or
    // a supertype.
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new Genre();
    }

    // The unchecked cast hands back a Genre[]; assigning it to an array of an unrelated type fails
    // with ClassCastException in the caller.
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new Genre[size];
    }

    // Keys are JSON property names; a second put under an existing key would replace the first
    // handler, since a Map keeps one value per key.
    @Override
    public void fill(Map map) {
        // catalogue_count is a long, so its parcel read and write both use the long form; changing
        // only one side would make the parcel value read back differently from how it was written.
        map.put("catalogue_count", new JacksonJsoner.FieldInfoLong<Genre>() {
            @Override
            public String getName() {
                // The name returned joins the owning class and field with a dot, and differs from
                // the JSON key used in the map.
                return "ru.valvonex.models.content.Genre.catalogue_count";
            }

            @Override
            public void read(Genre object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.catalogue_count = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(Genre object, Parcel parcel) {
                object.catalogue_count = parcel.readLong();
            }

            @Override
            public void write(Genre object, Parcel parcel) {
                parcel.writeLong(object.catalogue_count);
            }
        });
        map.put("hru", new JacksonJsoner.FieldInfo<Genre, String>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.Genre.hru";
            }

            @Override
            public void read(Genre object, JsonParser parser, JsonNode rootNode) throws IOException {
                // getValueAsString yields text for scalar tokens, so the number 7 becomes "7", and
                // null for a JSON null, object or array; intern runs only on non-null values
                // because calling it on null would throw.
                object.hru = parser.getValueAsString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void read(Genre object, Parcel parcel) {
                // The parcel path interns too, so a value read either way shares one canonical
                // String per distinct text.
                object.hru = parcel.readString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void write(Genre object, Parcel parcel) {
                parcel.writeString(object.hru);
            }
        });
        // id and priority follow one int pattern: tryParseInteger from JSON, and a matched readInt
        // and writeInt pair for parcels.
        map.put("id", new JacksonJsoner.FieldInfoInt<Genre>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.Genre.id";
            }

            @Override
            public void read(Genre object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Genre object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(Genre object, Parcel parcel) {
                parcel.writeInt(object.id);
            }
        });
        map.put("priority", new JacksonJsoner.FieldInfoInt<Genre>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.Genre.priority";
            }

            @Override
            public void read(Genre object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.priority = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(Genre object, Parcel parcel) {
                object.priority = parcel.readInt();
            }

            @Override
            public void write(Genre object, Parcel parcel) {
                parcel.writeInt(object.priority);
            }
        });
        map.put("title", new JacksonJsoner.FieldInfo<Genre, String>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.Genre.title";
            }

            @Override
            public void read(Genre object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(Genre object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(Genre object, Parcel parcel) {
                parcel.writeString(object.title);
            }
        });
    }

    // Constant reported as this map's version; nothing in this class derives or checks it.
    @Override
    public int getCurrentVersion() {
        return 2025419302;
    }
}
