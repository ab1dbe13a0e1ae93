/*
 * Maps the eight fields of a PagerContainerPerson to handlers that read each one from JSON through
 * Jackson and copy it to and from a Parcel. Two fields are Person arrays, built from
 * JacksonJsoner.readArray on the JSON side and passed whole to Serializer on the Parcel side. Two
 * are booleans encoded as one byte, and four are ints moved with readInt and writeInt. fill
 * registers one stateless handler per field under the bare field name, and each handler touches
 * only its own field of the object passed in.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.PagerContainerPerson;
import ru.valvonex.models.content.Person;

public final class PagerContainerPersonObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Returns a constant; the shown code neither derives nor compares this value.
     */
    public int getCurrentVersion() {
        return -850229210;
    }

    /**
     * cls is ignored, so the result is always a new PagerContainerPerson, cast unchecked to T; a
     * mismatched T fails only where the caller uses the result.
     */
    public <T> T create(Class<T> cls) {
        return (T) new PagerContainerPerson();
    }

    /**
     * Gives an array of nulls of the model type; a negative size throws
     * NegativeArraySizeException.
     */
    public <T> T[] createArray(int size) {
        return (T[]) new PagerContainerPerson[size];
    }

    /**
     * put replaces any earlier handler under the same key, and the raw Map type leaves keys and
     * values unchecked.
     */
    public void fill(Map mMap) {
        mMap.put("actors", new JacksonJsoner.FieldInfo<PagerContainerPerson, Person[]>() {
            public void read(PagerContainerPerson object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // readArray parses Person elements against the parent node. toArray with a
                // zero-length template allocates a Person array sized to the element count, so an
                // empty collection yields a zero-length array.
                object.actors = JacksonJsoner.readArray(jp, nodeParent, Person.class).toArray(new Person[0]);

            }

            public void read(PagerContainerPerson object, Parcel in) {
                // Serializer is given Person.class so it can rebuild the elements; it must read
                // back exactly what writeArray below wrote.
                object.actors = Serializer.readArray(in, Person.class);
            }

            public void write(PagerContainerPerson object, Parcel out) {
                // Passes the same element class that the read above uses, keeping the two
                // symmetric.
                Serializer.writeArray(out, object.actors, Person.class);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerPerson.actors";
            }
        });

        mMap.put("canLoadingElse", new JacksonJsoner.FieldInfoBoolean<PagerContainerPerson>() {
            public void read(PagerContainerPerson object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Converting the JSON token is left to tryParseBoolean; the Parcel side uses its
                // own byte encoding.
                object.canLoadingElse = JacksonJsoner.tryParseBoolean(jp);
            }

            public void read(PagerContainerPerson object, Parcel in) {
                // Only byte 1 decodes as true; 0 and every other byte value decode as false.
                object.canLoadingElse = in.readByte() == (byte) 1;
            }

            public void write(PagerContainerPerson object, Parcel out) {
                // One byte: 1 for true, 0 for false, which read above turns back into the same
                // value.
                out.writeByte(object.canLoadingElse ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerPerson.canLoadingElse";
            }
        });

        mMap.put("categoryId", new JacksonJsoner.FieldInfoInt<PagerContainerPerson>() {
            public void read(PagerContainerPerson object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // tryParseInteger converts the token, with no range check here.
                object.categoryId = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainerPerson object, Parcel in) {
                object.categoryId = in.readInt();
            }

            public void write(PagerContainerPerson object, Parcel out) {
                out.writeInt(object.categoryId);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerPerson.categoryId";
            }
        });

        mMap.put("directors", new JacksonJsoner.FieldInfo<PagerContainerPerson, Person[]>() {
            public void read(PagerContainerPerson object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Same conversion as actors; the field is replaced with a new array, not merged
                // with any existing one.
                object.directors = JacksonJsoner.readArray(jp, nodeParent, Person.class).toArray(new Person[0]);

            }

            public void read(PagerContainerPerson object, Parcel in) {
                // Mirrors writeArray below with the same element class.
                object.directors = Serializer.readArray(in, Person.class);
            }

            public void write(PagerContainerPerson object, Parcel out) {
                Serializer.writeArray(out, object.directors, Person.class);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerPerson.directors";
            }
        });

        mMap.put("genreId", new JacksonJsoner.FieldInfoInt<PagerContainerPerson>() {
            public void read(PagerContainerPerson object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Stored as tryParseInteger returns it.
                object.genreId = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainerPerson object, Parcel in) {
                object.genreId = in.readInt();
            }

            public void write(PagerContainerPerson object, Parcel out) {
                out.writeInt(object.genreId);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerPerson.genreId";
            }
        });

        mMap.put("isLoading", new JacksonJsoner.FieldInfoBoolean<PagerContainerPerson>() {
            public void read(PagerContainerPerson object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Same one-byte rule on the Parcel side: only 1 reads as true.
                object.isLoading = JacksonJsoner.tryParseBoolean(jp);
            }

            public void read(PagerContainerPerson object, Parcel in) {
                object.isLoading = in.readByte() == (byte) 1;
            }

            public void write(PagerContainerPerson object, Parcel out) {
                out.writeByte(object.isLoading ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerPerson.isLoading";
            }
        });

        mMap.put("lastLoadedPage", new JacksonJsoner.FieldInfoInt<PagerContainerPerson>() {
            public void read(PagerContainerPerson object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // lastLoadedPage and loadingPage are set independently; nothing here ties one to
                // the other.
                object.lastLoadedPage = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainerPerson object, Parcel in) {
                // readInt must pair with writeInt below so the value round-trips, e.g. 3 comes
                // back as 3.
                object.lastLoadedPage = in.readInt();
            }

            public void write(PagerContainerPerson object, Parcel out) {
                out.writeInt(object.lastLoadedPage);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerPerson.lastLoadedPage";
            }
        });

        mMap.put("loadingPage", new JacksonJsoner.FieldInfoInt<PagerContainerPerson>() {
            public void read(PagerContainerPerson object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Converted by tryParseInteger like the other int fields.
                object.loadingPage = JacksonJsoner.tryParseInteger(jp);
            }

            public void read(PagerContainerPerson object, Parcel in) {
                object.loadingPage = in.readInt();
            }

            public void write(PagerContainerPerson object, Parcel out) {
                out.writeInt(object.loadingPage);
            }

            public String getName() {
                return "ru.valvonex.models.PagerContainerPerson.loadingPage";
            }
        });
    }
}
