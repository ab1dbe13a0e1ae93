/*
 * Maps a PersonsPack between JSON and a Parcel through one handler per JSON key, "id" and
 * "persons". Each handler can read its field from a Jackson parser, read it from a Parcel, or
 * write it to a Parcel. A Parcel read must take back exactly what the matching write stored.
 * create and createArray supply empty instances and arrays for the mapping code to fill.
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
import ru.valvonex.models.content.PersonsPack;

public final class PersonsPackObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores clazz and always builds an empty PersonsPack. The cast is unchecked, so a caller
     * that asks for another type fails only when it uses the result.
     */
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new PersonsPack();
    }

    /**
     * Returns count null slots for the caller to fill; a negative count throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new PersonsPack[count];
    }

    @Override
    public void fill(Map map) {
        map.put("id", new JacksonJsoner.FieldInfoInt<PersonsPack>() {

            @Override
            public void read(PersonsPack object, JsonParser parser, JsonNode root) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(PersonsPack object, Parcel parcel) {
                // id is a primitive int, so the Parcel holds it as one int, matched by writeInt
                // below.
                object.id = parcel.readInt();
            }

            @Override
            public void write(PersonsPack object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PersonsPack.id";
            }
        });
        map.put("persons", new JacksonJsoner.FieldInfo<PersonsPack, Person[]>() {

            @Override
            public void read(PersonsPack object, JsonParser parser, JsonNode root) throws IOException {
                // The parsed list is copied into a Person[]. The zero-length array only fixes the
                // element type, and toArray allocates one of the right size.
                object.persons = JacksonJsoner.readArray(parser, root, Person.class).toArray(new Person[0]);
            }

            @Override
            public void read(PersonsPack object, Parcel parcel) {
                object.persons = Serializer.readArray(parcel, Person.class);
            }

            @Override
            public void write(PersonsPack object, Parcel parcel) {
                Serializer.writeArray(parcel, object.persons, Person.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PersonsPack.persons";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        return 2134541794;
    }
}
