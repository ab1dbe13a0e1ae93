/*
 * Maps a Category to per-field handlers that read it from JSON and read or write it in a Parcel.
 * It holds one array of nested Genre objects and three scalar fields. Nested genres are built with
 * the Genre class passed to shared array helpers. String fields are interned when they are read.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.Category;
import ru.valvonex.models.content.Genre;

/**
 * Field table for Category. Like the other ObjectMap classes, it keeps no state and only adds
 * handlers to the map it is given.
 */
@SuppressWarnings("unused")
public final class CategoryObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * The clazz argument is ignored, and each call returns a new empty Category.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> clazz) {
        return (T)new ru.valvonex.models.content.Category();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int length) {
        return (T[]) new ru.valvonex.models.content.Category[length];
    }

    /**
     * Returns a fixed constant that does not depend on the handlers below.
     */
    @Override
    public int getCurrentVersion() {
        return -351405754;
    }

    /**
     * Adds four entries keyed by JSON name; a repeated key would replace the earlier handler.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void fill(Map map) {
        // A nested object array: each element is a Genre, read and written with Genre.class.
        map.put("genres", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.Category, Genre[]>() {
            @Override
            public void read(ru.valvonex.models.content.Category object, JsonParser jp, JsonNode root) throws IOException {
                // readArray returns a collection. Passing new Genre[0] makes toArray allocate a
                // Genre array of the right size; for example, three parsed genres give a new
                // Genre[3].
                object.genres = JacksonJsoner.readArray(jp, root, Genre.class).toArray(new Genre[0]);
            }

            @Override
            public void read(ru.valvonex.models.content.Category object, Parcel parcel) {
                // The Parcel form comes from Serializer.readArray and writeArray and must be the
                // same on both sides.
                object.genres = Serializer.readArray(parcel, Genre.class);
            }

            @Override
            public void write(ru.valvonex.models.content.Category object, Parcel parcel) {
                Serializer.writeArray(parcel, object.genres, Genre.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Category.genres";
            }
        });

        // Read as text and interned when not null; a null value is written as is.
        map.put("hru", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.Category, String>() {
            @Override
            public void read(ru.valvonex.models.content.Category object, JsonParser jp, JsonNode root) throws IOException {
                object.hru = jp.getValueAsString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void read(ru.valvonex.models.content.Category object, Parcel parcel) {
                object.hru = parcel.readString();
                if (object.hru != null) object.hru = object.hru.intern();
            }

            @Override
            public void write(ru.valvonex.models.content.Category object, Parcel parcel) {
                parcel.writeString(object.hru);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Category.hru";
            }
        });

        // Stored as a single int in the Parcel, parsed from JSON with tryParseInteger.
        map.put("id", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.Category>() {
            @Override
            public void read(ru.valvonex.models.content.Category object, JsonParser jp, JsonNode root) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.Category object, Parcel parcel) {
                object.id = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.Category object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Category.id";
            }
        });

        // Same read, intern and write path as hru.
        map.put("title", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.Category, String>() {
            @Override
            public void read(ru.valvonex.models.content.Category object, JsonParser jp, JsonNode root) throws IOException {
                object.title = jp.getValueAsString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(ru.valvonex.models.content.Category object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(ru.valvonex.models.content.Category object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Category.title";
            }
        });
    }
}
