/*
 * Maps the thirteen fields of ActionParams between JSON and a Parcel for JacksonJsoner. fill
 * registers one handler per JSON key, and the handler's base type depends on the field type.
 * FieldInfoBoolean handles the flags, FieldInfoInt the id, season and trailer_id, and FieldInfo
 * with String the text fields. In a Parcel a flag is stored as one byte, an int through writeInt
 * and a string through writeString, and each read mirrors its matching write.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.ActionParams;

public final class ActionParamsObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    @Override
    public int getCurrentVersion() {
        // Fixed value, returned as is; nothing here derives it.
        return -1242396377;
    }

    @Override
    public <T> T create(Class<T> clazz) {
        // Ignores clazz and always builds an empty ActionParams. The unchecked cast is valid only
        // when T is ActionParams.
        return (T) new ActionParams();
    }

    @Override
    public <T> T[] createArray(int size) {
        // Creates a real ActionParams array, so the cast to T[] holds when T is ActionParams.
        return (T[]) new ActionParams[size];
    }

    @Override
    public void fill(Map fields) {
        // Flags are parsed with JacksonJsoner.tryParseBoolean; how it treats tokens that are not
        // booleans is decided inside that helper.
        fields.put("auto", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.auto = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // Only the byte 1 gives true; 0 or any other byte reads as false. This matches
                // write, which only ever stores 1 or 0.
                object.auto = (parcel.readByte() == 1);
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // Stores true as 1 and false as 0, using one byte per flag.
                parcel.writeByte((byte) (object.auto ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.auto";
            }
        });

        // buy uses the same one-byte flag encoding as auto, on both the JSON side and the Parcel
        // side.
        fields.put("buy", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.buy = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.buy = (parcel.readByte() == 1);
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.buy ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.buy";
            }
        });

        // certificate_key is free text. JSON null or an object leaves it null, and any other value
        // is interned.
        fields.put("certificate_key", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.certificate_key = parser.getValueAsString();
                if (object.certificate_key != null){
                    object.certificate_key = object.certificate_key.intern();
                }
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // Reads the one string that write stores for this field. The null check keeps
                // intern from being called on a missing value.
                object.certificate_key = parcel.readString();
                if (object.certificate_key != null){
                    object.certificate_key = object.certificate_key.intern();
                }
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeString(object.certificate_key);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.certificate_key";
            }
        });

        // id is parsed with tryParseInteger, and the result is assigned directly to the field.
        fields.put("id", new JacksonJsoner.FieldInfoInt<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // One readInt per writeInt, so the Parcel position stays in step with the write
                // side.
                object.id = parcel.readInt();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeInt(object.id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.id";
            }
        });

        // ownership_type is a string handled like certificate_key, so equal ownership values share
        // one interned instance.
        fields.put("ownership_type", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.ownership_type = parser.getValueAsString();
                if (object.ownership_type != null){
                    object.ownership_type = object.ownership_type.intern();
                }
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.ownership_type = parcel.readString();
                if (object.ownership_type != null){
                    object.ownership_type = object.ownership_type.intern();
                }
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeString(object.ownership_type);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.ownership_type";
            }
        });

        // play is a flag, parsed and stored in a Parcel exactly like auto.
        fields.put("play", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.play = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.play = (parcel.readByte() == 1);
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.play ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.play";
            }
        });

        // purchase_options is a boolean flag here, parsed and stored in a Parcel exactly like
        // auto.
        fields.put("purchase_options", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.purchase_options = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.purchase_options = (parcel.readByte() == 1);
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.purchase_options ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.purchase_options";
            }
        });

        // quality is kept as received text and interned, so repeated quality strings across many
        // objects share one instance.
        fields.put("quality", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.quality = parser.getValueAsString();
                if (object.quality != null){
                    object.quality = object.quality.intern();
                }
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                // Same Parcel rule as the other strings: one readString for this field, and intern
                // runs only when the value is non-null.
                object.quality = parcel.readString();
                if (object.quality != null){
                    object.quality = object.quality.intern();
                }
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeString(object.quality);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.quality";
            }
        });

        // rate is a flag, parsed and stored in a Parcel exactly like auto.
        fields.put("rate", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.rate = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.rate = (parcel.readByte() == 1);
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.rate ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.rate";
            }
        });

        // season is an int, parsed with tryParseInteger and stored through writeInt, like id.
        fields.put("season", new JacksonJsoner.FieldInfoInt<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.season = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.season = parcel.readInt();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeInt(object.season);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.season";
            }
        });

        // trailer is a separate boolean flag; it does not set trailer_id or check it.
        fields.put("trailer", new JacksonJsoner.FieldInfoBoolean<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.trailer = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.trailer = (parcel.readByte() == 1);
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeByte((byte) (object.trailer ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.trailer";
            }
        });

        // trailer_id is an int, parsed and stored exactly like id and season.
        fields.put("trailer_id", new JacksonJsoner.FieldInfoInt<ActionParams>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.trailer_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.trailer_id = parcel.readInt();
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                parcel.writeInt(object.trailer_id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ActionParams.trailer_id";
            }
        });

        // url is a string; JSON null leaves it null, and any other text is interned like the other
        // string fields.
        fields.put("url", new JacksonJsoner.FieldInfo<ActionParams, String>() {
            @Override
            public void read(ActionParams object, JsonParser parser, JsonNode node) throws IOException {
                object.url = parser.getValueAsString();
                if (object.url != null){
                    object.url = object.url.intern();
                }
            }

            @Override
            public void read(ActionParams object, Parcel parcel) {
                object.url = parcel.readString();
                if (object.url != null){
                    object.url = object.url.intern();
                }
            }

            @Override
            public void write(ActionParams object, Parcel parcel) {
                // Writes one string per field; the Parcel read above must consume exactly this
                // value.
                parcel.writeString(object.url);
            }

            @Override
            public String getName() {
                // Qualified name of the url field, following the same pattern as every other
                // handler in this map.
                return "ru.valvonex.models.ActionParams.url";
            }
        });

    }

}
