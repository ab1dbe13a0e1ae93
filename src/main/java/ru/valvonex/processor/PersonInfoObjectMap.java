/*
 * Maps the JSON keys of a PersonInfo to handlers for one nested Person and three arrays of
 * ShortContentInfo: actors, director and producer. For nested values the handlers delegate to
 * JacksonJsoner on the JSON side and to Serializer on the Parcel side, passing the element class
 * each time so those helpers know what to build. fill registers the handlers by JSON key, and
 * create and createArray supply PersonInfo instances and arrays.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.Person;
import ru.valvonex.models.content.PersonInfo;
import ru.valvonex.models.content.ShortContentInfo;

/**
 * Holds no state of its own; every handler works only on the PersonInfo passed in.
 */
public final class PersonInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Returns a new PersonInfo whatever cls is, through an unchecked cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new PersonInfo();
    }

    /**
     * All slots of the new array are null, and a negative size throws NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new PersonInfo[size];
    }

    /**
     * Four entries keyed by JSON name; put replaces an entry already under the same key.
     */
    @Override
    public void fill(Map mMap) {
        mMap.put("actors", new JacksonJsoner.FieldInfo<PersonInfo, ShortContentInfo[]>() {
            // The result of readArray is copied into a typed array by toArray; passing a
            // zero-length ShortContentInfo array lets toArray allocate one of the right size, so a
            // JSON array of 3 items gives a length-3 array.
            @Override
            public void read(PersonInfo pPersonInfo, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPersonInfo.actors = JacksonJsoner.readArray(pJsonParser, pJsonNode, ShortContentInfo.class).toArray(new ShortContentInfo[0]);
            }

            // Serializer.readArray builds the array straight from the Parcel, with
            // ShortContentInfo.class naming the element type.
            @Override
            public void read(PersonInfo pPersonInfo, Parcel pParcel) {
                pPersonInfo.actors = Serializer.readArray(pParcel, ShortContentInfo.class);
            }

            // Pairs with the Parcel read above; both sides name ShortContentInfo.class as the
            // element type.
            @Override
            public void write(PersonInfo pPersonInfo, Parcel pParcel) {
                Serializer.writeArray(pParcel, pPersonInfo.actors, ShortContentInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PersonInfo.actors";
            }
        });
        // director uses the same array handling as actors.
        mMap.put("director", new JacksonJsoner.FieldInfo<PersonInfo, ShortContentInfo[]>() {
            @Override
            public void read(PersonInfo pPersonInfo, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPersonInfo.director = JacksonJsoner.readArray(pJsonParser, pJsonNode, ShortContentInfo.class).toArray(new ShortContentInfo[0]);
            }

            @Override
            public void read(PersonInfo pPersonInfo, Parcel pParcel) {
                pPersonInfo.director = Serializer.readArray(pParcel, ShortContentInfo.class);
            }

            @Override
            public void write(PersonInfo pPersonInfo, Parcel pParcel) {
                Serializer.writeArray(pParcel, pPersonInfo.director, ShortContentInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PersonInfo.director";
            }
        });
        mMap.put("person", new JacksonJsoner.FieldInfo<PersonInfo, Person>() {
            @Override
            public void read(PersonInfo pPersonInfo, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                // A single nested object rather than an array, so JacksonJsoner.readObject is used
                // with Person.class.
                pPersonInfo.person = JacksonJsoner.readObject(pJsonParser, pJsonNode, Person.class);
            }

            // Serializer.read and Serializer.write carry the nested Person as a pair, each given
            // Person.class.
            @Override
            public void read(PersonInfo pPersonInfo, Parcel pParcel) {
                pPersonInfo.person = Serializer.read(pParcel, Person.class);
            }

            @Override
            public void write(PersonInfo pPersonInfo, Parcel pParcel) {
                Serializer.write(pParcel, pPersonInfo.person, Person.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PersonInfo.person";
            }
        });
        // producer uses the same array handling as actors and director.
        mMap.put("producer", new JacksonJsoner.FieldInfo<PersonInfo, ShortContentInfo[]>() {
            @Override
            public void read(PersonInfo pPersonInfo, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPersonInfo.producer = JacksonJsoner.readArray(pJsonParser, pJsonNode, ShortContentInfo.class).toArray(new ShortContentInfo[0]);
            }

            @Override
            public void read(PersonInfo pPersonInfo, Parcel pParcel) {
                pPersonInfo.producer = Serializer.readArray(pParcel, ShortContentInfo.class);
            }

            @Override
            public void write(PersonInfo pPersonInfo, Parcel pParcel) {
                Serializer.writeArray(pParcel, pPersonInfo.producer, ShortContentInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PersonInfo.producer";
            }
        });
    }

    /**
     * Fixed constant reported as this map's version; nothing in fill derives it.
     */
    @Override
    public int getCurrentVersion() {
        return -1700361428;
    }
}
