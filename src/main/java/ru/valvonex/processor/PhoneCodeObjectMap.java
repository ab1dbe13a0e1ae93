/*
 * Maps a PhoneCode between JSON and a Parcel. Its fields are keyed "code", "phone_code",
 * "priority" and "title". fill registers one handler per key, each with a JSON read, a Parcel read
 * and a Parcel write. Each Parcel read must take back the same value type its write stored: a
 * string for code and title, an int for phone_code and priority. Both string fields are interned
 * after either kind of read, so repeated values share one instance.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.PhoneCode;

public final class PhoneCodeObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores clazz and always returns a new PhoneCode; the unchecked cast fails only where the
     * result is used as another type.
     */
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new PhoneCode();
    }

    /**
     * The array has count null slots; a negative count throws NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new PhoneCode[count];
    }

    @Override
    public void fill(Map map) {
        map.put("code", new JacksonJsoner.FieldInfo<PhoneCode, String>() {

            @Override
            public void read(PhoneCode object, JsonParser parser, JsonNode root) throws IOException {
                object.code = parser.getValueAsString();
                // Jackson's getValueAsString yields null for a JSON null, and calling intern on
                // null would throw NullPointerException, hence the guard. Interning returns the
                // pooled copy, so equal codes across many objects share one String.
                if (object.code != null) object.code = object.code.intern();
            }

            @Override
            public void read(PhoneCode object, Parcel parcel) {
                object.code = parcel.readString();
                // The Parcel path repeats the same null-guarded interning, so decoded values are
                // pooled just like parsed ones.
                if (object.code != null) object.code = object.code.intern();
            }

            @Override
            public void write(PhoneCode object, Parcel parcel) {
                parcel.writeString(object.code);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.PhoneCode.code";
            }
        });
        map.put("phone_code", new JacksonJsoner.FieldInfoInt<PhoneCode>() {

            @Override
            public void read(PhoneCode object, JsonParser parser, JsonNode root) throws IOException {
                object.phone_code = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(PhoneCode object, Parcel parcel) {
                // phone_code is a primitive int; readInt here must pair with writeInt below, or
                // every later read in the Parcel shifts.
                object.phone_code = parcel.readInt();
            }

            @Override
            public void write(PhoneCode object, Parcel parcel) {
                parcel.writeInt(object.phone_code);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.PhoneCode.phone_code";
            }
        });
        map.put("priority", new JacksonJsoner.FieldInfoInt<PhoneCode>() {

            @Override
            public void read(PhoneCode object, JsonParser parser, JsonNode root) throws IOException {
                object.priority = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(PhoneCode object, Parcel parcel) {
                // priority follows the same int pairing as phone_code.
                object.priority = parcel.readInt();
            }

            @Override
            public void write(PhoneCode object, Parcel parcel) {
                parcel.writeInt(object.priority);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.PhoneCode.priority";
            }
        });
        map.put("title", new JacksonJsoner.FieldInfo<PhoneCode, String>() {

            @Override
            public void read(PhoneCode object, JsonParser parser, JsonNode root) throws IOException {
                object.title = parser.getValueAsString();
                // title gets the same null guard and interning as code.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(PhoneCode object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(PhoneCode object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.PhoneCode.title";
            }
        });
    }

    /**
     * Returns a fixed constant; no field data goes into it.
     */
    @Override
    public int getCurrentVersion() {
        return 307456170;
    }
}
