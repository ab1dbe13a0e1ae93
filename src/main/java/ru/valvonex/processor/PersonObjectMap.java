/*
 * Maps the JSON keys of a Person to handlers for its string fields, its int id, a nested Portrait
 * and an array of video strings. Each handler reads its field from a Jackson parser or a Parcel
 * and writes it back to a Parcel. Single strings are interned on read. The nested object and the
 * array go through JacksonJsoner for JSON and Serializer for Parcel. create and createArray supply
 * Person instances and arrays, and fill registers all six handlers by JSON key.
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
import ru.valvonex.models.content.Portrait;

/**
 * Holds no state; each handler changes only the Person passed to it.
 */
public final class PersonObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Returns a new Person whatever cls is, through an unchecked cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new Person();
    }

    /**
     * The new array has every slot null, and a negative size throws NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new Person[size];
    }

    /**
     * Six entries keyed by JSON name; put replaces any entry already stored under the same key.
     */
    @Override
    public void fill(Map mMap) {
        mMap.put("bio", new JacksonJsoner.FieldInfo<Person, String>() {
            // A JSON null leaves bio null and skips intern(); any other text is interned, which
            // pools even long strings for the life of the JVM.
            @Override
            public void read(Person pPerson, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPerson.bio = pJsonParser.getValueAsString();
                if (pPerson.bio != null) {
                    pPerson.bio = pPerson.bio.intern();
                }
            }

            // Same null-then-intern rule as the JSON read.
            @Override
            public void read(Person pPerson, Parcel pParcel) {
                pPerson.bio = pParcel.readString();
                if (pPerson.bio != null) {
                    pPerson.bio = pPerson.bio.intern();
                }
            }

            // Pairs with the Parcel read above, which assigns back the string written here.
            @Override
            public void write(Person pPerson, Parcel pParcel) {
                pParcel.writeString(pPerson.bio);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Person.bio";
            }
        });
        // eng_title follows the same pattern as bio.
        mMap.put("eng_title", new JacksonJsoner.FieldInfo<Person, String>() {
            @Override
            public void read(Person pPerson, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPerson.eng_title = pJsonParser.getValueAsString();
                if (pPerson.eng_title != null) {
                    pPerson.eng_title = pPerson.eng_title.intern();
                }
            }

            @Override
            public void read(Person pPerson, Parcel pParcel) {
                pPerson.eng_title = pParcel.readString();
                if (pPerson.eng_title != null) {
                    pPerson.eng_title = pPerson.eng_title.intern();
                }
            }

            @Override
            public void write(Person pPerson, Parcel pParcel) {
                pParcel.writeString(pPerson.eng_title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Person.eng_title";
            }
        });
        mMap.put("id", new JacksonJsoner.FieldInfoInt<Person>() {
            // id is an int here, while PaymentSystemAccount uses a long id. The JSON value goes
            // through JacksonJsoner.tryParseInteger with no null check, so id takes whatever that
            // returns.
            @Override
            public void read(Person pPerson, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPerson.id = JacksonJsoner.tryParseInteger(pJsonParser);
            }

            // The Parcel carries the id as a raw int, written and read back in the same width.
            @Override
            public void read(Person pPerson, Parcel pParcel) {
                pPerson.id = pParcel.readInt();
            }

            @Override
            public void write(Person pPerson, Parcel pParcel) {
                pParcel.writeInt(pPerson.id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Person.id";
            }
        });
        // name follows the same intern-on-read pattern as bio.
        mMap.put("name", new JacksonJsoner.FieldInfo<Person, String>() {
            @Override
            public void read(Person pPerson, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPerson.name = pJsonParser.getValueAsString();
                if (pPerson.name != null) {
                    pPerson.name = pPerson.name.intern();
                }
            }

            @Override
            public void read(Person pPerson, Parcel pParcel) {
                pPerson.name = pParcel.readString();
                if (pPerson.name != null) {
                    pPerson.name = pPerson.name.intern();
                }
            }

            @Override
            public void write(Person pPerson, Parcel pParcel) {
                pParcel.writeString(pPerson.name);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Person.name";
            }
        });
        mMap.put("portrait", new JacksonJsoner.FieldInfo<Person, Portrait>() {
            @Override
            public void read(Person pPerson, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                // The nested Portrait is read by JacksonJsoner.readObject, with Portrait.class
                // naming the target type.
                pPerson.portrait = JacksonJsoner.readObject(pJsonParser, pJsonNode, Portrait.class);
            }

            @Override
            public void read(Person pPerson, Parcel pParcel) {
                // Serializer.read and Serializer.write are the Parcel pair for the nested
                // Portrait.
                pPerson.portrait = Serializer.read(pParcel, Portrait.class);
            }

            @Override
            public void write(Person pPerson, Parcel pParcel) {
                Serializer.write(pParcel, pPerson.portrait, Portrait.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Person.portrait";
            }
        });
        mMap.put("videos", new JacksonJsoner.FieldInfo<Person, String[]>() {
            // readArray's result is copied into a String array; the zero-length argument lets
            // toArray size the result, so 2 URLs in JSON give a length-2 array. Unlike the single
            // string fields, the elements are not interned here.
            @Override
            public void read(Person pPerson, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPerson.videos = JacksonJsoner.readArray(pJsonParser, pJsonNode, String.class).toArray(new String[0]);
            }

            @Override
            public void read(Person pPerson, Parcel pParcel) {
                // The Parcel side uses the string-array helpers, not the generic readArray and
                // writeArray that take an element class.
                pPerson.videos = Serializer.readStringArray(pParcel);
            }

            @Override
            public void write(Person pPerson, Parcel pParcel) {
                Serializer.writeStringArray(pParcel, pPerson.videos);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.Person.videos";
            }
        });
    }

    /**
     * Fixed constant reported as this map's version; fill does not derive it from the registered
     * fields.
     */
    @Override
    public int getCurrentVersion() {
        return -485573016;
    }
}
