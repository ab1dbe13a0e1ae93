/*
 * Maps the six fields of a PagerContainerCollection to handlers that move each field between a
 * JSON token read through Jackson and a Parcel that is written and read back. fill registers one
 * anonymous handler per field in the caller's map, keyed by the bare field name. Each handler
 * reads or writes only that one field of the object it is handed, and keeps no state of its own.
 * create and createArray supply new empty instances and arrays of the model type.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.PagerContainerCollection;

public final class PagerContainerCollectionObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Returns a constant; the shown code neither derives nor compares this value.
     */
    public int getCurrentVersion() {
        return 1646814464;
    }

    /**
     * The cls argument is ignored and the result is always a new PagerContainerCollection. Because
     * the cast is unchecked, asking for any other T fails with ClassCastException only where the
     * caller uses the result.
     */
    public <T> T create(Class<T> cls) {
        return (T) new PagerContainerCollection();
    }

    /**
     * Allocates an array whose slots are all null; a size of zero gives an empty array, and a
     * negative size throws NegativeArraySizeException.
     */
    public <T> T[] createArray(int size) {
        return (T[]) new PagerContainerCollection[size];
    }

    /**
     * The map is raw, so keys and values are not type-checked. put replaces any earlier entry
     * under the same key, so calling fill twice on one map only swaps in fresh handler instances.
     */
    public void fill(Map mMap) {
        mMap.put("canLoadingElse", new JacksonJsoner.FieldInfoBoolean<PagerContainerCollection>() {
            public void read(PagerContainerCollection object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Converting the JSON token is left to tryParseBoolean; the Parcel methods below
                // use their own one-byte encoding instead.
                object.canLoadingElse = JacksonJsoner.tryParseBoolean(jp);
            }

            public void read(PagerContainerCollection object, Parcel in) {
                // Only byte 1 decodes as true; 0 and every other byte value, such as 2, decode as
                // false. This must stay the inverse of write below.
                object.canLoadingElse = in.readByte() == (byte) 1;
            }

            public void write(PagerContainerCollection object, Parcel out) {
                // Writes one byte, 1 for true and 0 for false, which read above turns back into
                // the same value.
                out.writeByte(object.canLoadingElse ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                // Returns the fully qualified class name plus the field name, which differs from
                // the bare map key the handler is stored under.
                return "ru.valvonex.models.PagerContainerCollection.canLoadingElse";
            }
        });

        mMap.put("categoryId", new JacksonJsoner.FieldInfoInt<PagerContainerCollection>() {
            public void read(PagerContainerCollection object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Converting the JSON token to an int is left to tryParseInteger, and its result
                // goes straight into the field.
                object.categoryId = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainerCollection object, Parcel in) {
                // readInt must pair with writeInt below so the value round-trips unchanged, e.g. a
                // categoryId of 7 comes back as 7.
                object.categoryId = in.readInt();
            }

            public void write(PagerContainerCollection object, Parcel out) {
                out.writeInt(object.categoryId);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerCollection.categoryId";
            }
        });

        mMap.put("genreId", new JacksonJsoner.FieldInfoInt<PagerContainerCollection>() {
            public void read(PagerContainerCollection object, JsonParser jp, JsonNode nodeParent) throws IOException {
                object.genreId = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainerCollection object, Parcel in) {
                object.genreId = in.readInt();
            }

            public void write(PagerContainerCollection object, Parcel out) {
                out.writeInt(object.genreId);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerCollection.genreId";
            }
        });

        mMap.put("isLoading", new JacksonJsoner.FieldInfoBoolean<PagerContainerCollection>() {
            public void read(PagerContainerCollection object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Uses the same byte encoding as canLoadingElse: only 1 means true.
                object.isLoading = JacksonJsoner.tryParseBoolean(jp);
            }

            public void read(PagerContainerCollection object, Parcel in) {
                object.isLoading = in.readByte() == (byte) 1;
            }

            public void write(PagerContainerCollection object, Parcel out) {
                out.writeByte(object.isLoading ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerCollection.isLoading";
            }
        });

        mMap.put("lastLoadedPage", new JacksonJsoner.FieldInfoInt<PagerContainerCollection>() {
            public void read(PagerContainerCollection object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Like the other int fields, the JSON value is converted by tryParseInteger with
                // no range check here.
                object.lastLoadedPage = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainerCollection object, Parcel in) {
                object.lastLoadedPage = in.readInt();
            }

            public void write(PagerContainerCollection object, Parcel out) {
                out.writeInt(object.lastLoadedPage);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerCollection.lastLoadedPage";
            }
        });

        mMap.put("loadingPage", new JacksonJsoner.FieldInfoInt<PagerContainerCollection>() {
            public void read(PagerContainerCollection object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Reads the page being loaded independently of lastLoadedPage; the shown code
                // keeps no relation between the two.
                object.loadingPage = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainerCollection object, Parcel in) {
                object.loadingPage = in.readInt();
            }

            public void write(PagerContainerCollection object, Parcel out) {
                out.writeInt(object.loadingPage);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerCollection.loadingPage";
            }
        });
    }
}
