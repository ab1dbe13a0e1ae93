/*
 * Maps the eight fields of a PagerContainer to handlers that read each field from a JSON token
 * through Jackson and write or read it on a Parcel. Two fields are booleans, encoded as a single
 * byte; the other six are ints, moved with readInt and writeInt. fill registers one stateless
 * anonymous handler per field, keyed by the bare field name. Each handler touches only its own
 * field of the object passed in. Unlike the collection map, it carries id and a yearFrom/yearTo
 * pair but no categoryId.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.PagerContainer;

public final class PagerContainerObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Returns a constant; the shown code neither derives nor compares this value.
     */
    public int getCurrentVersion() {
        return -1292244320;
    }

    /**
     * cls is ignored, so the result is always a new PagerContainer, cast unchecked to T; a
     * mismatched T fails only where the caller uses the result.
     */
    public <T> T create(Class<T> cls) {
        return (T) new PagerContainer();
    }

    /**
     * Gives an array of nulls; a negative size throws NegativeArraySizeException.
     */
    public <T> T[] createArray(int size) {
        return (T[]) new PagerContainer[size];
    }

    /**
     * put replaces any earlier handler under the same key, so repeated fills swap in fresh
     * instances; the raw Map type leaves entries unchecked.
     */
    public void fill(Map mMap) {
        mMap.put("canLoadingElse", new JacksonJsoner.FieldInfoBoolean<PagerContainer>() {
            public void read(PagerContainer object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Converting the JSON token is left to tryParseBoolean.
                object.canLoadingElse = JacksonJsoner.tryParseBoolean(jp);
            }

            public void read(PagerContainer object, Parcel in) {
                // Only byte 1 decodes as true; any other byte, such as 0 or 2, decodes as false,
                // so this must mirror write below.
                object.canLoadingElse = in.readByte() == (byte) 1;
            }

            public void write(PagerContainer object, Parcel out) {
                // One byte per boolean: 1 for true, 0 for false.
                out.writeByte(object.canLoadingElse ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                // The name is the qualified class name plus the field name, not the map key.
                return "ru.valvonex.models.PagerContainer.canLoadingElse";
            }
        });

        mMap.put("genreId", new JacksonJsoner.FieldInfoInt<PagerContainer>() {
            public void read(PagerContainer object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // tryParseInteger does the conversion; nothing here validates the id range.
                object.genreId = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainer object, Parcel in) {
                object.genreId = in.readInt();
            }

            public void write(PagerContainer object, Parcel out) {
                out.writeInt(object.genreId);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainer.genreId";
            }
        });

        mMap.put("id", new JacksonJsoner.FieldInfoInt<PagerContainer>() {
            public void read(PagerContainer object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // id is read like every other int field, with no check that it is positive or
                // unique.
                object.id = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainer object, Parcel in) {
                object.id = in.readInt();
            }

            public void write(PagerContainer object, Parcel out) {
                // writeInt must pair with readInt above so the id round-trips unchanged.
                out.writeInt(object.id);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainer.id";
            }
        });

        mMap.put("isLoading", new JacksonJsoner.FieldInfoBoolean<PagerContainer>() {
            public void read(PagerContainer object, JsonParser jp, JsonNode nodeParent) throws IOException {
                object.isLoading = JacksonJsoner.tryParseBoolean(jp);
            }

            public void read(PagerContainer object, Parcel in) {
                // Same byte encoding as canLoadingElse: only 1 reads as true.
                object.isLoading = in.readByte() == (byte) 1;
            }

            public void write(PagerContainer object, Parcel out) {
                out.writeByte(object.isLoading ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainer.isLoading";
            }
        });

        mMap.put("lastLoadedPage", new JacksonJsoner.FieldInfoInt<PagerContainer>() {
            public void read(PagerContainer object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // lastLoadedPage and loadingPage are set independently; the shown code enforces no
                // order or relation between them.
                object.lastLoadedPage = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainer object, Parcel in) {
                object.lastLoadedPage = in.readInt();
            }

            public void write(PagerContainer object, Parcel out) {
                out.writeInt(object.lastLoadedPage);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainer.lastLoadedPage";
            }
        });

        mMap.put("loadingPage", new JacksonJsoner.FieldInfoInt<PagerContainer>() {
            public void read(PagerContainer object, JsonParser jp, JsonNode nodeParent) throws IOException {
                object.loadingPage = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainer object, Parcel in) {
                object.loadingPage = in.readInt();
            }

            public void write(PagerContainer object, Parcel out) {
                out.writeInt(object.loadingPage);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainer.loadingPage";
            }
        });

        mMap.put("yearFrom", new JacksonJsoner.FieldInfoInt<PagerContainer>() {
            public void read(PagerContainer object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // yearFrom and yearTo are parsed separately, and nothing here checks that yearFrom
                // is not after yearTo; e.g. 2010 and 2005 are both stored as given.
                object.yearFrom = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainer object, Parcel in) {
                // readInt must match writeInt below for the value to round-trip.
                object.yearFrom = in.readInt();
            }

            public void write(PagerContainer object, Parcel out) {
                out.writeInt(object.yearFrom);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainer.yearFrom";
            }
        });

        mMap.put("yearTo", new JacksonJsoner.FieldInfoInt<PagerContainer>() {
            public void read(PagerContainer object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Same as yearFrom: stored exactly as tryParseInteger returns it.
                object.yearTo = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainer object, Parcel in) {
                // Pairs with writeInt below; changing one side alone breaks the round trip for
                // this field.
                object.yearTo = in.readInt();
            }

            public void write(PagerContainer object, Parcel out) {
                out.writeInt(object.yearTo);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainer.yearTo";
            }
        });
    }
}
