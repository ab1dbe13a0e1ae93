/*
 * Describes, field by field, how a VideoFull is read from JSON and copied to and from a Parcel.
 * fill registers one anonymous handler per field in the given map, keyed by the external name.
 * Each handler has a JSON read, a Parcel read, a Parcel write, and a getName that returns the
 * model class name followed by that key. Booleans, ints and floats use the typed FieldInfoBoolean,
 * FieldInfoInt and FieldInfoFloat bases, strings are interned after reading, and arrays of nested
 * models go through JacksonJsoner.readArray and Serializer. create and createArray supply the
 * empty instance and the typed array that the handlers fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.PixelAudit;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;

public final class VideoFullObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Ignores clazz and returns a new VideoFull under an unchecked cast, so a caller that asks for
     * an unrelated type gets a ClassCastException where it assigns the result.
     */
    public <T> T create(Class<T> clazz) {
        return (T) new VideoFull();
    }

    /**
     * The VideoFull[] is returned as T[] without a check, so T must be VideoFull or one of its
     * supertypes for the caller to use the array.
     */
    public <T> T[] createArray(int size) {
        return (T[]) new VideoFull[size];
    }

    /**
     * Returns a fixed constant that is not computed from the handlers registered in fill.
     */
    public int getCurrentVersion() {
        return -1522516889;
    }

    /**
     * The map is a raw type, so put accepts any key and value. Every key below is distinct, so no
     * handler overwrites another and each key maps to exactly one field handler.
     */
    public    void fill(Map mMap) {
        mMap.put("allow_download", new JacksonJsoner.FieldInfoBoolean<VideoFull>() {
            public    void read(VideoFull obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.allow_download = JacksonJsoner.tryParseBoolean(jp);
            }

            // A boolean travels as one byte. write stores 1 for true and 0 for false, and this
            // read treats only 1 as true, so true becomes 1 and reads back as true, while any
            // other byte, such as 2, reads as false.
            public    void read(VideoFull obj, Parcel parcel) {
                obj.allow_download = (parcel.readByte() == 1);
            }

            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeByte((byte) (obj.allow_download ? 1 : 0));
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.allow_download";
            }
        });
        // category_ids is a primitive int array. The JSON read calls readIntArray on the parser
        // alone, without the JsonNode, and the Parcel side uses Serializer's matching int-array
        // read and write pair.
        mMap.put("category_ids", new JacksonJsoner.FieldInfo<VideoFull, int[]>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.category_ids = JacksonJsoner
                        .readIntArray(jp);
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.category_ids = Serializer.readIntArray(parcel);
            }
            public    void write(VideoFull obj, Parcel parcel) {
                Serializer.writeIntArray(parcel, obj.category_ids);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.category_ids";
            }
        });
        mMap.put("compilation", new JacksonJsoner.FieldInfo<VideoFull, String>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.compilation = jp
                        .getValueAsString();
                // Interning makes equal compilation strings share one instance, so two videos with
                // the same compilation hold the same reference. A null value is left null rather
                // than calling intern on it.
                obj.compilation = (obj.compilation != null) ? obj.compilation
                        .intern()
                        : obj.compilation;
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.compilation = parcel.readString();
                // The Parcel read interns exactly as the JSON read does, so the field holds the
                // canonical instance whichever path filled it.
                obj.compilation = (obj.compilation != null) ? obj.compilation
                        .intern()
                        : obj.compilation;
            }
            public    void write(VideoFull obj, Parcel parcel) {
                // The string is written unchanged; interning happens only on the two read paths.
                parcel.writeString(obj.compilation);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.compilation";
            }
        });
        // This numeric companion to the compilation string has its own key, so both handlers
        // coexist in the map. JSON values go through tryParseInteger, and Parcel values go through
        // bare readInt and writeInt.
        mMap.put("compilation_id", new JacksonJsoner.FieldInfoInt<VideoFull>() {
            public    void read(VideoFull obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.compilation_id = JacksonJsoner.tryParseInteger(jp);
            }

            public    void read(VideoFull obj, Parcel parcel) {
                // The int is written with no marker, so this readInt and the writeInt in write
                // must stay the same call for the value to round-trip.
                obj.compilation_id = parcel.readInt();
            }

            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeInt(obj.compilation_id);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.compilation_id";
            }
        });
        mMap.put("copyright_overlay", new JacksonJsoner.FieldInfo<VideoFull, String>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.copyright_overlay = jp
                        .getValueAsString();
                obj.copyright_overlay = (obj.copyright_overlay != null) ? obj.copyright_overlay
                        .intern()
                        : obj.copyright_overlay;
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.copyright_overlay = parcel.readString();
                obj.copyright_overlay = (obj.copyright_overlay != null) ? obj.copyright_overlay
                        .intern()
                        : obj.copyright_overlay;
            }
            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeString(obj.copyright_overlay);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.copyright_overlay";
            }
        });
        // This handler uses the same int encoding as compilation_id, and so do duration and
        // max_pauserolls. Only the target field and the key differ.
        mMap.put("credits_begin_time", new JacksonJsoner.FieldInfoInt<VideoFull>() {
            public    void read(VideoFull obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.credits_begin_time = JacksonJsoner.tryParseInteger(jp);
            }

            public    void read(VideoFull obj, Parcel parcel) {
                obj.credits_begin_time = parcel.readInt();
            }

            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeInt(obj.credits_begin_time);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.credits_begin_time";
            }
        });
        mMap.put("duration", new JacksonJsoner.FieldInfoInt<VideoFull>() {
            public    void read(VideoFull obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.duration = JacksonJsoner.tryParseInteger(jp);
            }

            public    void read(VideoFull obj, Parcel parcel) {
                obj.duration = parcel.readInt();
            }

            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeInt(obj.duration);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.duration";
            }
        });
        mMap.put("files", new JacksonJsoner.FieldInfo<VideoFull, MediaFile[]>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                // readArray's result is copied by toArray into a MediaFile[]. The zero-length
                // array only supplies the element type, so a JSON array of three files becomes a
                // MediaFile[3] rather than an Object[].
                obj.files = JacksonJsoner
                        .readArray(jp, jnode, MediaFile.class)
                        .toArray(new MediaFile[0]);
            }
            public    void read(VideoFull obj, Parcel parcel) {
                // The Parcel path needs no copy step, because Serializer.readArray returns the
                // typed array directly. writeArray takes the same MediaFile.class, so both ends
                // agree on the element type.
                obj.files = Serializer.readArray(parcel, MediaFile.class);
            }
            public    void write(VideoFull obj, Parcel parcel) {
                Serializer.writeArray(parcel, obj.files, MediaFile.class);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.files";
            }
        });
        // The key and the field both use the spelling genry_ids as it stands. It is handled
        // exactly like category_ids, as a primitive int array with readIntArray and Serializer's
        // int-array pair.
        mMap.put("genry_ids", new JacksonJsoner.FieldInfo<VideoFull, int[]>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.genry_ids = JacksonJsoner
                        .readIntArray(jp);
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.genry_ids = Serializer.readIntArray(parcel);
            }
            public    void write(VideoFull obj, Parcel parcel) {
                Serializer.writeIntArray(parcel, obj.genry_ids);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.genry_ids";
            }
        });
        mMap.put("localizations", new JacksonJsoner.FieldInfo<VideoFull, Localization[]>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.localizations = JacksonJsoner
                        .readArray(jp, jnode, Localization.class)
                        .toArray(new Localization[0]);
            }
            public    void read(VideoFull obj, Parcel parcel) {
                // Localizations follow the files pattern: a typed array from JSON through toArray,
                // and Serializer.readArray and writeArray with Localization.class on the Parcel.
                obj.localizations = Serializer.readArray(parcel,
                        Localization.class);
            }
            public    void write(VideoFull obj, Parcel parcel) {
                Serializer.writeArray(parcel, obj.localizations,
                        Localization.class);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.localizations";
            }
        });
        mMap.put("max_pauserolls", new JacksonJsoner.FieldInfoInt<VideoFull>() {
            public    void read(VideoFull obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.max_pauserolls = JacksonJsoner.tryParseInteger(jp);
            }

            public    void read(VideoFull obj, Parcel parcel) {
                obj.max_pauserolls = parcel.readInt();
            }

            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeInt(obj.max_pauserolls);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.max_pauserolls";
            }
        });
        // midroll is another primitive int array. It uses the same readIntArray and Serializer
        // int-array calls as category_ids, so its JSON and Parcel forms match the other int-array
        // fields.
        mMap.put("midroll", new JacksonJsoner.FieldInfo<VideoFull, int[]>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.midroll = JacksonJsoner
                        .readIntArray(jp);
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.midroll = Serializer.readIntArray(parcel);
            }
            public    void write(VideoFull obj, Parcel parcel) {
                Serializer.writeIntArray(parcel, obj.midroll);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.midroll";
            }
        });
        // percent_to_mark is the only float field here. It is parsed from JSON with tryParseFloat
        // and moved through a Parcel with readFloat and writeFloat, so it keeps its fractional
        // part without converting to int.
        mMap.put("percent_to_mark", new JacksonJsoner.FieldInfoFloat<VideoFull>() {
            public    void read(VideoFull obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.percent_to_mark = JacksonJsoner.tryParseFloat(jp);
            }

            public    void read(VideoFull obj, Parcel parcel) {
                obj.percent_to_mark = parcel.readFloat();
            }

            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeFloat(obj.percent_to_mark);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.percent_to_mark";
            }
        });
        // The external key is pixelaudit, while the model field is pixelAudits. getName reports
        // the key form, ending in VideoFull.pixelaudit, not the field name.
        mMap.put("pixelaudit", new JacksonJsoner.FieldInfo<VideoFull, PixelAudit[]>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.pixelAudits = JacksonJsoner
                        .readArray(jp,
                                jnode, PixelAudit.class)
                        .toArray(new PixelAudit[0]);
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.pixelAudits = Serializer.readArray(parcel,
                        PixelAudit.class);
            }
            public    void write(VideoFull obj, Parcel parcel) {
                Serializer.writeArray(parcel, obj.pixelAudits,
                        PixelAudit.class);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.pixelaudit";
            }
        });
        mMap.put("sharing_disabled", new JacksonJsoner.FieldInfoBoolean<VideoFull>() {
            public    void read(VideoFull obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.sharing_disabled = JacksonJsoner.tryParseBoolean(jp);
            }

            public    void read(VideoFull obj, Parcel parcel) {
                // This uses the same one-byte encoding as allow_download, where only a stored 1
                // reads back as true.
                obj.sharing_disabled = (parcel.readByte() == 1);
            }

            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeByte((byte) (obj.sharing_disabled ? 1 : 0));
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.sharing_disabled";
            }
        });
        mMap.put("subtitles", new JacksonJsoner.FieldInfo<VideoFull, SubtitlesFile[]>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                // The subtitles array is built like files. The JSON result is copied into a
                // SubtitlesFile[], and the Parcel side passes SubtitlesFile.class to Serializer.
                obj.subtitles = JacksonJsoner
                        .readArray(jp,
                                jnode, SubtitlesFile.class)
                        .toArray(new SubtitlesFile[0]);
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.subtitles = Serializer.readArray(parcel,
                        SubtitlesFile.class);
            }
            public    void write(VideoFull obj, Parcel parcel) {
                Serializer.writeArray(parcel, obj.subtitles,
                        SubtitlesFile.class);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.subtitles";
            }
        });
        mMap.put("title", new JacksonJsoner.FieldInfo<VideoFull, String>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.title = jp.getValueAsString();
                // The title is interned when non-null, so videos with equal titles share one
                // string. A JSON null stays null.
                obj.title = (obj.title != null) ? obj.title
                        .intern()
                        : obj.title;
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.title = parcel.readString();
                obj.title = (obj.title != null) ? obj.title
                        .intern()
                        : obj.title;
            }
            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeString(obj.title);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.title";
            }
        });
        mMap.put("tns_id", new JacksonJsoner.FieldInfo<VideoFull, String>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                // tns_id and watchid follow the same read-then-intern pattern as title, on both
                // the JSON and the Parcel path.
                obj.tns_id = jp.getValueAsString();
                obj.tns_id = (obj.tns_id != null) ? obj.tns_id
                        .intern()
                        : obj.tns_id;
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.tns_id = parcel.readString();
                obj.tns_id = (obj.tns_id != null) ? obj.tns_id
                        .intern()
                        : obj.tns_id;
            }
            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeString(obj.tns_id);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.tns_id";
            }
        });
        mMap.put("watchid", new JacksonJsoner.FieldInfo<VideoFull, String>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.watchid = jp.getValueAsString();
                obj.watchid = (obj.watchid != null) ? obj.watchid
                        .intern()
                        : obj.watchid;
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.watchid = parcel.readString();
                obj.watchid = (obj.watchid != null) ? obj.watchid
                        .intern()
                        : obj.watchid;
            }
            public    void write(VideoFull obj, Parcel parcel) {
                parcel.writeString(obj.watchid);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.watchid";
            }
        });
        // The single watermark key holds a Watermark[] array. It is converted with toArray from
        // JSON and moved with Serializer.readArray and writeArray on a Parcel.
        mMap.put("watermark", new JacksonJsoner.FieldInfo<VideoFull, Watermark[]>() {
            public    void read(
                    VideoFull obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.watermark = JacksonJsoner
                        .readArray(jp,
                                jnode, Watermark.class)
                        .toArray(new Watermark[0]);
            }
            public    void read(VideoFull obj, Parcel parcel) {
                obj.watermark = Serializer.readArray(parcel,
                        Watermark.class);
            }
            public    void write(VideoFull obj, Parcel parcel) {
                Serializer.writeArray(parcel, obj.watermark,
                        Watermark.class);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.VideoFull.watermark";
            }
        });
    }
}
