/*
 * Converts the email, phone and site keys of a JSON object into the matching String fields of
 * SupportInfo, and copies those fields to and from a Parcel. fill stores three handlers keyed by
 * JSON name. Each handler has a JSON read, a Parcel read, a Parcel write and a qualified name.
 * Both read paths intern non-null strings, so repeated values share one instance.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.models.SupportInfo;

public final class SupportInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    @Override
    public <T> T create(Class<T> tClass) {
        // Whatever class is passed, the result is a new SupportInfo. Requesting an incompatible
        // type fails with ClassCastException in the caller, because the generic cast here is
        // unchecked.
        return (T) new SupportInfo();
    }

    @Override
    public <T> T[] createArray(int size) {
        // The array is really a SupportInfo[]. Putting any other type into it raises
        // ArrayStoreException, and a negative size raises NegativeArraySizeException.
        return (T[]) new SupportInfo[size];
    }

    @Override
    public void fill(final Map<String, JacksonJsoner.IFieldInfo> infoMap) {
        infoMap.put("email", new JacksonJsoner.FieldInfo<SupportInfo, String>() {
            @Override
            public void read(SupportInfo object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                // getValueAsString returns text for scalar tokens and null for a JSON null, an
                // object or an array, which the following null check lets through untouched.
                object.email = parser.getValueAsString();
                if (object.email != null)
                    object.email = object.email.intern();
            }
            @Override
            public void read(SupportInfo object, ru.valvonex.mapping.Parcel parcel) {
                // Mirrors the JSON path: the string is read from the Parcel, then interned only
                // when non-null, since intern cannot be called on null.
                object.email = parcel.readString();
                if (object.email != null)
                    object.email = object.email.intern();
            }
            @Override
            public void write(SupportInfo object, ru.valvonex.mapping.Parcel parcel) {
                // No interning or null handling happens when writing. The field value is handed to
                // writeString unchanged.
                parcel.writeString(object.email);
            }
            @Override
            public String getName() {
                // Returns the qualified owner class plus field, for example
                // ru.valvonex.models.SupportInfo.email, which is distinct from the short JSON key
                // email.
                return "ru.valvonex.models.SupportInfo.email";
            }
        });
            infoMap.put("phone", new JacksonJsoner.FieldInfo<SupportInfo, String>() {
            @Override
            public void read(SupportInfo object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.phone = parser.getValueAsString();
                if (object.phone != null)
                    object.phone = object.phone.intern();
            }
            @Override
            public void read(SupportInfo object, ru.valvonex.mapping.Parcel parcel) {
                object.phone = parcel.readString();
                if (object.phone != null)
                    object.phone = object.phone.intern();
            }
            @Override
            public void write(SupportInfo object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.phone);
            }
            @Override
            public String getName() {
                // Same pattern as email: the qualified name ends in the field name phone, which
                // here equals the JSON key.
                return "ru.valvonex.models.SupportInfo.phone";
            }
        });
            infoMap.put("site", new JacksonJsoner.FieldInfo<SupportInfo, String>() {
            @Override
            public void read(SupportInfo object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.site = parser.getValueAsString();
                if (object.site != null)
                    object.site = object.site.intern();
            }
            @Override
            public void read(SupportInfo object, ru.valvonex.mapping.Parcel parcel) {
                object.site = parcel.readString();
                if (object.site != null)
                    object.site = object.site.intern();
            }
            @Override
            public void write(SupportInfo object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.site);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.SupportInfo.site";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        // The same constant as SubtitlesFileObjectMap uses, returned as this map's version.
        return -245865169;
    }
}
