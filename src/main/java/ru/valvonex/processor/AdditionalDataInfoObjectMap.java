/*
 * Maps the five fields of AdditionalDataInfo between JSON and a Parcel for JacksonJsoner. fill
 * registers one handler per JSON key: a FieldInfoInt for the id, and a FieldInfo with String for
 * each of the four text fields. Each handler parses its field from a JsonParser, reads it from or
 * writes it to a Parcel, and reports the field's qualified name. create and createArray supply the
 * instance and the typed arrays that the framework fills.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.AdditionalDataInfo;

public final class AdditionalDataInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    @Override
    public int getCurrentVersion() {
        // Fixed value, returned as is; nothing in this class derives it or checks it.
        return 1508310403;
    }

    @Override
    public <T> T create(Class<T> clazz) {
        // Ignores clazz and always builds an AdditionalDataInfo, so the unchecked cast holds only
        // when the caller asks for that type.
        return (T) new AdditionalDataInfo();
    }

    @Override
    public <T> T[] createArray(int size) {
        // Creates a real AdditionalDataInfo array rather than Object[], so the cast to T[] holds
        // when T is AdditionalDataInfo.
        return (T[]) new AdditionalDataInfo[size];
    }

    @Override
    public void fill(Map fields) {
        // additional_data_id is parsed with tryParseInteger and assigned directly to the field.
        fields.put("additional_data_id", new JacksonJsoner.FieldInfoInt<AdditionalDataInfo>() {
            @Override
            public void read(AdditionalDataInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.additional_data_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(AdditionalDataInfo object, Parcel parcel) {
                // One readInt for the one writeInt below, which keeps the Parcel position in step
                // between reading and writing.
                object.additional_data_id = parcel.readInt();
            }

            @Override
            public void write(AdditionalDataInfo object, Parcel parcel) {
                parcel.writeInt(object.additional_data_id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.AdditionalDataInfo.additional_data_id";
            }
        });

        // data_type is a string. getValueAsString gives null for JSON null and for objects or
        // arrays, and non-null values are interned so repeated type names share one instance.
        fields.put("data_type", new JacksonJsoner.FieldInfo<AdditionalDataInfo, String>() {
            @Override
            public void read(AdditionalDataInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.data_type = parser.getValueAsString();
                if (object.data_type != null){
                    object.data_type = object.data_type.intern();
                }
            }

            @Override
            public void read(AdditionalDataInfo object, Parcel parcel) {
                // Reads the single string that write stores for this field. The null check keeps
                // intern from being called on a missing value.
                object.data_type = parcel.readString();
                if (object.data_type != null){
                    object.data_type = object.data_type.intern();
                }
            }

            @Override
            public void write(AdditionalDataInfo object, Parcel parcel) {
                parcel.writeString(object.data_type);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.AdditionalDataInfo.data_type";
            }
        });

        // duration is stored as a String and is never parsed as a number. A JSON number is still
        // accepted, because getValueAsString returns its text; for example, 125 becomes the string
        // "125".
        fields.put("duration", new JacksonJsoner.FieldInfo<AdditionalDataInfo, String>() {
            @Override
            public void read(AdditionalDataInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.duration = parser.getValueAsString();
                if (object.duration != null){
                    object.duration = object.duration.intern();
                }
            }

            @Override
            public void read(AdditionalDataInfo object, Parcel parcel) {
                object.duration = parcel.readString();
                if (object.duration != null){
                    object.duration = object.duration.intern();
                }
            }

            @Override
            public void write(AdditionalDataInfo object, Parcel parcel) {
                parcel.writeString(object.duration);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.AdditionalDataInfo.duration";
            }
        });

        // preview is a string handled like data_type: null stays null, and any other value is
        // interned.
        fields.put("preview", new JacksonJsoner.FieldInfo<AdditionalDataInfo, String>() {
            @Override
            public void read(AdditionalDataInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.preview = parser.getValueAsString();
                if (object.preview != null){
                    object.preview = object.preview.intern();
                }
            }

            @Override
            public void read(AdditionalDataInfo object, Parcel parcel) {
                object.preview = parcel.readString();
                if (object.preview != null){
                    object.preview = object.preview.intern();
                }
            }

            @Override
            public void write(AdditionalDataInfo object, Parcel parcel) {
                parcel.writeString(object.preview);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.AdditionalDataInfo.preview";
            }
        });

        // title is a string handled like data_type: null stays null on both read paths, and any
        // other value is interned.
        fields.put("title", new JacksonJsoner.FieldInfo<AdditionalDataInfo, String>() {
            @Override
            public void read(AdditionalDataInfo object, JsonParser parser, JsonNode node) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null){
                    object.title = object.title.intern();
                }
            }

            @Override
            public void read(AdditionalDataInfo object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null){
                    object.title = object.title.intern();
                }
            }

            @Override
            public void write(AdditionalDataInfo object, Parcel parcel) {
                // Writes one string for this field; the Parcel read above must consume exactly
                // this value.
                parcel.writeString(object.title);
            }

            @Override
            public String getName() {
                // Qualified name of the title field, following the same pattern as the other four
                // handlers.
                return "ru.valvonex.models.content.AdditionalDataInfo.title";
            }
        });

    }

}
