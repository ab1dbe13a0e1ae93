/*
 * Maps the JSON keys description, lang and lang_short_name onto the three String fields of a
 * SubtitlesFile, and moves the same fields through a Parcel. fill registers one handler per key.
 * Each handler fills its field from a Jackson parser or from a Parcel, interns any non-null
 * result, and can write the field back to a Parcel. create and createArray supply the blank
 * instances and arrays that those handlers fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.models.files.SubtitlesFile;

/**
 * One handler map for the SubtitlesFile model, typed as String key to IFieldInfo handler.
 */
public final class SubtitlesFileObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    @Override
    public <T> T create(Class<T> tClass) {
        // tClass is ignored and a SubtitlesFile is always built. Because the cast is unchecked, a
        // caller asking for an unrelated type gets a ClassCastException where it uses the result,
        // not here.
        return (T) new SubtitlesFile();
    }

    @Override
    public <T> T[] createArray(int size) {
        // The runtime component type is SubtitlesFile whatever T is, so storing another type in
        // the array throws ArrayStoreException. A negative size throws NegativeArraySizeException.
        return (T[]) new SubtitlesFile[size];
    }

    @Override
    public void fill(final Map<String, JacksonJsoner.IFieldInfo> infoMap) {
        // Keys are the JSON property names. Map.put replaces any handler already stored under the
        // same key, so a repeated key keeps only the last registration.
        infoMap.put("description", new JacksonJsoner.FieldInfo<SubtitlesFile, String>() {
            @Override
            public void read(SubtitlesFile object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                // getValueAsString yields null for a JSON null or for an object or array token, so
                // the field can end up null here.
                object.description = parser.getValueAsString();
                // Interning lets equal strings from many parsed files share one instance. The null
                // check is required because intern on a null field would throw
                // NullPointerException.
                if (object.description != null)
                    object.description = object.description.intern();
            }
            @Override
            public void read(SubtitlesFile object, ru.valvonex.mapping.Parcel parcel) {
                // A string that write stored comes back through readString and is interned exactly
                // like the JSON value, so both read paths leave the field in the same state.
                object.description = parcel.readString();
                if (object.description != null)
                    object.description = object.description.intern();
            }
            @Override
            public void write(SubtitlesFile object, ru.valvonex.mapping.Parcel parcel) {
                // The field goes out as is, so a null field reaches writeString as null. Interning
                // only happens on the read side.
                parcel.writeString(object.description);
            }
            @Override
            public String getName() {
                // The name is the owning class's qualified name plus the field name, not the JSON
                // key. Here both end in description.
                return "ru.valvonex.models.files.SubtitlesFile.description";
            }
        });
            infoMap.put("lang", new JacksonJsoner.FieldInfo<SubtitlesFile, String>() {
            @Override
            public void read(SubtitlesFile object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.lang = parser.getValueAsString();
                if (object.lang != null)
                    object.lang = object.lang.intern();
            }
            @Override
            public void read(SubtitlesFile object, ru.valvonex.mapping.Parcel parcel) {
                object.lang = parcel.readString();
                if (object.lang != null)
                    object.lang = object.lang.intern();
            }
            @Override
            public void write(SubtitlesFile object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.lang);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.files.SubtitlesFile.lang";
            }
        });
            // The JSON key and the Java field share the same underscore spelling, so the name
            // below ends in lang_short_name as well.
            infoMap.put("lang_short_name", new JacksonJsoner.FieldInfo<SubtitlesFile, String>() {
            @Override
            public void read(SubtitlesFile object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.lang_short_name = parser.getValueAsString();
                if (object.lang_short_name != null)
                    object.lang_short_name = object.lang_short_name.intern();
            }
            @Override
            public void read(SubtitlesFile object, ru.valvonex.mapping.Parcel parcel) {
                object.lang_short_name = parcel.readString();
                if (object.lang_short_name != null)
                    object.lang_short_name = object.lang_short_name.intern();
            }
            @Override
            public void write(SubtitlesFile object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.lang_short_name);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.files.SubtitlesFile.lang_short_name";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        // A fixed value reported as this map's version. SupportInfoObjectMap returns the same
        // number, while UserObjectMap returns a different one.
        return -245865169;
    }
}
