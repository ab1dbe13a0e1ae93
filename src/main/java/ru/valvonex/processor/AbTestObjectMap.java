/*
 * Maps the three string fields of AbTest between JSON and a Parcel for the JacksonJsoner
 * framework. fill registers one FieldInfo per JSON key. Each FieldInfo reads the field from a
 * JsonParser, reads it from or writes it to a Parcel, and reports the field's qualified name.
 * create and createArray supply the instance and the typed arrays that the framework fills.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.AbTest;

public final class AbTestObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    @Override
    public int getCurrentVersion() {
        // Fixed value, returned as is; nothing in this class derives it or checks it.
        return -245865169;
    }

    @Override
    public <T> T create(Class<T> clazz) {
        // The clazz argument is ignored and an AbTest is always returned, so the unchecked cast
        // holds only when the caller asks for AbTest.
        return (T) new AbTest();
    }

    @Override
    public <T> T[] createArray(int size) {
        // Creates a real AbTest array rather than Object[], so the cast to T[] holds when T is
        // AbTest.
        return (T[]) new AbTest[size];
    }

    @Override
    public void fill(Map fields) {
        // The map keys are the JSON property names, and each value handles one field of AbTest.
        fields.put("group_code", new JacksonJsoner.FieldInfo<AbTest, String>() {
            @Override
            public void read(AbTest object, JsonParser parser, JsonNode node) throws IOException {
                // getValueAsString gives null for JSON null and for objects or arrays, which
                // leaves the field null. Non-null text is interned, so repeated group codes share
                // one String instance.
                object.group_code = parser.getValueAsString();
                if (object.group_code != null){
                    object.group_code = object.group_code.intern();
                }
            }

            @Override
            public void read(AbTest object, Parcel parcel) {
                // Reads back the single string that write stores for this field. The null check
                // keeps intern from being called on a missing value.
                object.group_code = parcel.readString();
                if (object.group_code != null){
                    object.group_code = object.group_code.intern();
                }
            }

            @Override
            public void write(AbTest object, Parcel parcel) {
                // Writes one string per field; the Parcel read above must consume exactly this
                // value.
                parcel.writeString(object.group_code);
            }

            @Override
            public String getName() {
                // The qualified name of the target field, made of package, class and field name.
                return "ru.valvonex.models.AbTest.group_code";
            }
        });

        fields.put("test_code", new JacksonJsoner.FieldInfo<AbTest, String>() {
            @Override
            public void read(AbTest object, JsonParser parser, JsonNode node) throws IOException {
                // Same rules as group_code: null or non-scalar JSON leaves the field null, and any
                // other value is interned.
                object.test_code = parser.getValueAsString();
                if (object.test_code != null){
                    object.test_code = object.test_code.intern();
                }
            }

            @Override
            public void read(AbTest object, Parcel parcel) {
                object.test_code = parcel.readString();
                if (object.test_code != null){
                    object.test_code = object.test_code.intern();
                }
            }

            @Override
            public void write(AbTest object, Parcel parcel) {
                parcel.writeString(object.test_code);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.AbTest.test_code";
            }
        });

        // value is handled exactly like the two code fields: a string, with null kept and non-null
        // text interned on both read paths.
        fields.put("value", new JacksonJsoner.FieldInfo<AbTest, String>() {
            @Override
            public void read(AbTest object, JsonParser parser, JsonNode node) throws IOException {
                object.value = parser.getValueAsString();
                if (object.value != null){
                    object.value = object.value.intern();
                }
            }

            @Override
            public void read(AbTest object, Parcel parcel) {
                object.value = parcel.readString();
                if (object.value != null){
                    object.value = object.value.intern();
                }
            }

            @Override
            public void write(AbTest object, Parcel parcel) {
                parcel.writeString(object.value);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.AbTest.value";
            }
        });

    }

}
