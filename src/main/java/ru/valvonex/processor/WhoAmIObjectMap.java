/*
 * Tells the mapping layer how to create WhoAmI objects and move five of their fields between JSON,
 * read through a Jackson parser, and a Parcel. fill registers one handler per JSON key: an int app
 * version, three strings and an array of AbTest objects. Each string is interned after it is read,
 * on both the JSON and the parcel path, so equal values decoded from many objects share one String
 * instance. Writing sends the stored value unchanged. The AbTest array uses the same JacksonJsoner
 * and Serializer array helpers as the other nested arrays.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.AbTest;
import ru.valvonex.models.WhoAmI;

public final class WhoAmIObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    @Override
    public <T> T create(final Class<T> clazz) {
        // clazz is not consulted; the result is always a new WhoAmI.
        return (T) new WhoAmI();
    }

    @Override
    public <T> T[] createArray(final int size) {
        // An unchecked cast: it only holds if the caller's T is WhoAmI or a supertype.
        return (T[]) new WhoAmI[size];
    }

    @Override
    public void fill(final Map map) {

        map.put("actual_app_version", new JacksonJsoner.FieldInfoInt<WhoAmI>() {
            @Override
            public void read(final WhoAmI instance, final JsonParser jp, final JsonNode object) throws IOException {
                instance.actual_app_version = JacksonJsoner.tryParseInteger(jp);
            }
            @Override
            public void read(final WhoAmI instance, final Parcel parcel) {
                instance.actual_app_version = parcel.readInt();
            }
            @Override
            public void write(final WhoAmI instance, final Parcel parcel) {
                parcel.writeInt(instance.actual_app_version);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.actual_app_version";
            }
        });
        map.put("country_code", new JacksonJsoner.FieldInfo<WhoAmI, String>() {
            @Override
            public void read(final WhoAmI instance, final JsonParser jp, final JsonNode object) throws IOException {
                // getValueAsString gives null for a JSON null, so the stored value may be null
                // before the check below.
                instance.country_code = jp.getValueAsString();
                // This guard is needed because calling intern on a null reference throws
                // NullPointerException; a null value is kept as null.
                if (instance.country_code != null) {
                    // Interning swaps the decoded string for the JVM's canonical copy, so repeated
                    // codes share one instance and also compare equal by reference.
                    instance.country_code = instance.country_code.intern();
                }
            }
            @Override
            public void read(final WhoAmI instance, final Parcel parcel) {
                // The same null-guarded intern as the JSON path, so a value restored from a parcel
                // is canonical as well.
                instance.country_code = parcel.readString();
                if (instance.country_code != null) {
                    instance.country_code = instance.country_code.intern();
                }
            }
            @Override
            public void write(final WhoAmI instance, final Parcel parcel) {
                parcel.writeString(instance.country_code);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.country_code";
            }
        });
        map.put("country_name", new JacksonJsoner.FieldInfo<WhoAmI, String>() {
            @Override
            public void read(final WhoAmI instance, final JsonParser jp, final JsonNode object) throws IOException {
                instance.country_name = jp.getValueAsString();
                if (instance.country_name != null) {
                    instance.country_name = instance.country_name.intern();
                }
            }
            @Override
            public void read(final WhoAmI instance, final Parcel parcel) {
                instance.country_name = parcel.readString();
                if (instance.country_name != null) {
                    instance.country_name = instance.country_name.intern();
                }
            }
            @Override
            public void write(final WhoAmI instance, final Parcel parcel) {
                parcel.writeString(instance.country_name);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.country_name";
            }
        });
        map.put("user_ab_bucket", new JacksonJsoner.FieldInfo<WhoAmI, String>() {
            @Override
            public void read(final WhoAmI instance, final JsonParser jp, final JsonNode object) throws IOException {
                // Same pattern as country_code: read the string, then intern it only when it is
                // non-null.
                instance.user_ab_bucket = jp.getValueAsString();
                if (instance.user_ab_bucket != null) {
                    instance.user_ab_bucket = instance.user_ab_bucket.intern();
                }
            }
            @Override
            public void read(final WhoAmI instance, final Parcel parcel) {
                instance.user_ab_bucket = parcel.readString();
                if (instance.user_ab_bucket != null) {
                    instance.user_ab_bucket = instance.user_ab_bucket.intern();
                }
            }
            @Override
            public void write(final WhoAmI instance, final Parcel parcel) {
                parcel.writeString(instance.user_ab_bucket);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.user_ab_bucket";
            }
        });
        map.put("user_ab_tests", new JacksonJsoner.FieldInfo<WhoAmI, AbTest[]>() {
            @Override
            public void read(final WhoAmI instance, final JsonParser jp, final JsonNode object) throws IOException {
                // The list from readArray becomes an AbTest array of the same length; for example,
                // two tests in JSON give an AbTest[2].
                instance.user_ab_tests = JacksonJsoner.readArray(jp, object, AbTest.class).toArray(new AbTest[0]);
            }
            @Override
            public void read(final WhoAmI instance, final Parcel parcel) {
                instance.user_ab_tests = Serializer.readArray(parcel, AbTest.class);
            }
            @Override
            public void write(final WhoAmI instance, final Parcel parcel) {
                Serializer.writeArray(parcel, instance.user_ab_tests, AbTest.class);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.WhoAmI.user_ab_tests";
            }
        });
    }
    
    @Override
    public int getCurrentVersion() {
        // A fixed constant handed to the mapping base class.
        return 1229626746;
    }
    
}
