/*
 * Maps a Price, whose bounds max and min are held as strings, between JSON and a Parcel. fill
 * registers one handler per key. Both reads intern non-null values, and each write emits one
 * string per field. Because the JSON value comes from getValueAsString, a numeric bound such as
 * 199 is stored as the text "199".
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.billing.Price;

/**
 * Ignores clazz and always returns a new Price, cast unchecked to T.
 */
public final class PriceObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new Price();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new Price[count];
    }

    @Override
    public void fill(Map map) {
        map.put("max", new JacksonJsoner.FieldInfo<Price, String>() {

            @Override
            public void read(Price object, JsonParser parser, JsonNode root) throws IOException {
                object.max = parser.getValueAsString();
                // Guarding null before intern avoids a NullPointerException when max is absent as
                // a JSON null.
                if (object.max != null) object.max = object.max.intern();
            }

            @Override
            public void read(Price object, Parcel parcel) {
                object.max = parcel.readString();
                if (object.max != null) object.max = object.max.intern();
            }

            @Override
            public void write(Price object, Parcel parcel) {
                parcel.writeString(object.max);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.Price.max";
            }
        });
        map.put("min", new JacksonJsoner.FieldInfo<Price, String>() {

            @Override
            public void read(Price object, JsonParser parser, JsonNode root) throws IOException {
                object.min = parser.getValueAsString();
                // min gets the same null-guarded interning as max.
                if (object.min != null) object.min = object.min.intern();
            }

            @Override
            public void read(Price object, Parcel parcel) {
                object.min = parcel.readString();
                if (object.min != null) object.min = object.min.intern();
            }

            @Override
            public void write(Price object, Parcel parcel) {
                parcel.writeString(object.min);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.Price.min";
            }
        });
    }

    /**
     * Returns a fixed constant; no field value goes into it.
     */
    @Override
    public int getCurrentVersion() {
        return -95092022;
    }
}
