/*
 * Maps each serialized field of OfflineFile to a handler that moves that field's value between the
 * object and two formats: JSON read from a Jackson parser, and a Parcel that is both read and
 * written. The map that fill populates is keyed by the bare JSON field name, so anything holding a
 * field name can find the handler for it; no method in this class does that lookup itself. Each
 * handler keeps no state and touches only the one public field it is named for, on the object
 * passed to it. create and createArray only allocate empty targets, and getCurrentVersion returns
 * a fixed number.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.Property;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.rpc.RpcContext;

/**
 * Specializes the generic object map to String keys and field-info values. Everything it knows
 * about OfflineFile lives in the anonymous handlers that fill registers.
 */
public final class OfflineFileObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores the Class argument: whatever type is requested, it returns a new, empty OfflineFile
     * through an unchecked cast to T. Because generics are erased, a request for an unrelated type
     * does not fail here; it fails with ClassCastException where the caller first uses the result
     * as that other type.
     */
    public <T> T create(Class<T> object) {
        return (T)new OfflineFile();
    }

    /**
     * Allocates an OfflineFile array of the requested length with every slot null, and leaves
     * filling the elements to the caller. As with create, the runtime type is OfflineFile[]
     * whatever T is. A negative size makes the allocation throw NegativeArraySizeException.
     */
    public <T> T[] createArray(int size) {
        return (T[])new OfflineFile[size];
    }

    /**
     * Adds 48 entries, one per serialized field, each keyed by the name that field carries in
     * JSON. The keys are inserted in ascending character order, but the order in which the result
     * iterates depends on the Map the caller passes in. Because put replaces the value for an
     * equal key, calling fill twice on the same map overwrites the handlers and does not duplicate
     * them.
     */
    public void fill(Map result) {
        // This is the long pattern shared by every long field below. JSON goes through
        // tryParseLong, and the parcel side pairs readLong with writeLong so both directions use
        // the same width. Changing one side without the other breaks the parcel round trip for
        // this field.
        result.put("bytes", new JacksonJsoner.FieldInfoLong<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                // What a missing, null or non-numeric token produces is decided inside
                // tryParseLong. The assignment itself always overwrites any earlier value of the
                // field.
                object.bytes = JacksonJsoner.tryParseLong(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.bytes = parcel.readLong();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeLong(object.bytes);
            }
            // Returns a constant built from the model class and field name, which is independent
            // of the map key "bytes". When a field is renamed, the key, this string and the field
            // accesses all have to be edited separately.
            public String getName() { return "ru.valvonex.models.OfflineFile.bytes"; }
        });
        // Primitive int arrays use dedicated int-array helpers on both sides, not the generic
        // element-class path used by the object arrays further down. genres uses the same three
        // calls.
        result.put("categories", new JacksonJsoner.FieldInfo<OfflineFile, int[]>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                // Replaces the whole array with whatever readIntArray builds from the current
                // token; it does not merge with an array the object already held.
                object.categories = JacksonJsoner.readIntArray(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.categories = Serializer.readIntArray(parcel);
            }
            public void write(OfflineFile object, Parcel parcel) {
                // The field is handed over as it is, so how a null or empty array is encoded is
                // decided inside Serializer. The read above must stay the matching
                // Serializer.readIntArray.
                Serializer.writeIntArray(parcel, object.categories);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.categories"; }
        });
        // This is the int pattern shared by every int field below: tryParseInteger for JSON, and
        // readInt paired with writeInt for the parcel.
        result.put("compilation", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.compilation = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.compilation = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.compilation);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.compilation"; }
        });
        // This is the string pattern used by all seven text fields. The value is read, then
        // interned if it is not null, and written back unchanged.
        result.put("compilationTitle", new JacksonJsoner.FieldInfo<OfflineFile, String>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                // getValueAsString yields null for a JSON null token, which is why the intern call
                // below is guarded. Calling intern on null would throw NullPointerException and
                // abort the read.
                object.compilationTitle = jp.getValueAsString();
                if(object.compilationTitle != null) {
                    // intern returns one canonical instance for equal text. For example, 200
                    // OfflineFile objects that share a compilation title end up referencing one
                    // String instead of 200 equal copies.
                    object.compilationTitle = object.compilationTitle.intern();
                }
            }
            public void read(OfflineFile object, Parcel parcel) {
                // The parcel path applies the same null guard and interning, so a string restored
                // from a parcel is shared exactly like one parsed from JSON.
                object.compilationTitle = parcel.readString();
                if(object.compilationTitle != null) {
                    object.compilationTitle = object.compilationTitle.intern();
                }
            }
            public void write(OfflineFile object, Parcel parcel) {
                // The value is written without interning and without a null check. How null
                // travels is up to writeString, and the readString call above must mirror it.
                parcel.writeString(object.compilationTitle);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.compilationTitle"; }
        });
        // Enum arrays pass the enum class to every helper, so each helper can convert between
        // constants and their serialized form without looking at the elements.
        result.put("content_paid_types", new JacksonJsoner.FieldInfo<OfflineFile, ContentPaidType[]>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                // How unknown names or null elements inside the JSON array are handled is left to
                // readEnumArray; the result replaces the field wholesale.
                object.content_paid_types = JacksonJsoner.readEnumArray(jp, ContentPaidType.class);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType.class);
            }
            public void write(OfflineFile object, Parcel parcel) {
                // Unlike writeEnum for single values further down, the array writer is also given
                // the enum class, matching the class that the read above passes.
                Serializer.writeEnumArray(parcel, object.content_paid_types, ContentPaidType.class);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.content_paid_types"; }
        });
        // The int pattern again. The parsed number is assigned as it is, with no lookup or range
        // check in this handler.
        result.put("country", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.country = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.country = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.country);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.country"; }
        });
        // Same read, intern and write sequence as compilationTitle. Long free text is interned
        // too, so identical descriptions on different objects collapse into one instance.
        result.put("description", new JacksonJsoner.FieldInfo<OfflineFile, String>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.description = jp.getValueAsString();
                if(object.description != null) {
                    object.description = object.description.intern();
                }
            }
            // Parcel read applies the same null guard before interning, keeping JSON and parcel
            // results alike.
            public void read(OfflineFile object, Parcel parcel) {
                object.description = parcel.readString();
                if(object.description != null) {
                    object.description = object.description.intern();
                }
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeString(object.description);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.description"; }
        });
        // Like the other long fields whose names end in Time, this value is copied on its own. No
        // handler in this map computes a duration from the start, resume or finish values.
        result.put("downloadDurationTime", new JacksonJsoner.FieldInfoLong<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.downloadDurationTime = JacksonJsoner.tryParseLong(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.downloadDurationTime = parcel.readLong();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeLong(object.downloadDurationTime);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.downloadDurationTime"; }
        });
        // Stored as an int with no clamping here. Whatever number the JSON or the parcel holds is
        // assigned unchanged, including values outside any expected range.
        result.put("downloadProgress", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.downloadProgress = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.downloadProgress = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.downloadProgress);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.downloadProgress"; }
        });
        // A long handler like downloadStartTime below. The two are read and written independently,
        // so neither constrains the other.
        result.put("downloadResumeTime", new JacksonJsoner.FieldInfoLong<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.downloadResumeTime = JacksonJsoner.tryParseLong(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.downloadResumeTime = parcel.readLong();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeLong(object.downloadResumeTime);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.downloadResumeTime"; }
        });
        // The long pattern; the parsed value is taken without comparing it to the other time
        // fields.
        result.put("downloadStartTime", new JacksonJsoner.FieldInfoLong<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.downloadStartTime = JacksonJsoner.tryParseLong(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.downloadStartTime = parcel.readLong();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeLong(object.downloadStartTime);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.downloadStartTime"; }
        });
        // duration and duration_minutes are separate int fields, each read and written by its own
        // handler. Nothing here keeps one consistent with the other, so changing one leaves the
        // other as it was.
        result.put("duration", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.duration = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.duration = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.duration);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.duration"; }
        });
        // The int pattern; no conversion from duration happens here, so the value is whatever the
        // input carried under this key.
        result.put("duration_minutes", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.duration_minutes = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.duration_minutes = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.duration_minutes);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.duration_minutes"; }
        });
        // The int pattern. episode, season and last_episode are each mapped independently, so no
        // relation among them is checked.
        result.put("episode", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.episode = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.episode = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.episode);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.episode"; }
        });
        // Object arrays take a different JSON path. readArray receives the parser, the current
        // node and the element class, and returns a collection that is copied into a typed array.
        result.put("files", new JacksonJsoner.FieldInfo<OfflineFile, MediaFile[]>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                // Given a zero-length MediaFile array, toArray allocates a new array of exactly
                // the right size. For example, three parsed entries give a MediaFile[3] in the
                // order they were parsed.
                object.files = JacksonJsoner.readArray(jp, node, MediaFile.class).toArray(new MediaFile[0]);
            }
            public void read(OfflineFile object, Parcel parcel) {
                // The parcel side reads straight into an array. It uses the same element class
                // that writeArray below is given, and the two must keep naming MediaFile for the
                // round trip to hold.
                object.files = Serializer.readArray(parcel, MediaFile.class);
            }
            public void write(OfflineFile object, Parcel parcel) {
                Serializer.writeArray(parcel, object.files, MediaFile.class);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.files"; }
        });
        // A long time field. It is overwritten on every read and never derived from the download
        // start or duration.
        result.put("finishTime", new JacksonJsoner.FieldInfoLong<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.finishTime = JacksonJsoner.tryParseLong(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.finishTime = parcel.readLong();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeLong(object.finishTime);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.finishTime"; }
        });
        // The long pattern; each read replaces any earlier value.
        result.put("firstPlayTime", new JacksonJsoner.FieldInfoLong<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.firstPlayTime = JacksonJsoner.tryParseLong(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.firstPlayTime = parcel.readLong();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeLong(object.firstPlayTime);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.firstPlayTime"; }
        });
        // Uses the same int-array helpers as categories; the whole array is replaced on read.
        result.put("genres", new JacksonJsoner.FieldInfo<OfflineFile, int[]>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.genres = JacksonJsoner.readIntArray(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.genres = Serializer.readIntArray(parcel);
            }
            public void write(OfflineFile object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.genres);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.genres"; }
        });
        // The int pattern. This handler only copies the value; it does not check whether the
        // number is unique.
        result.put("id", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.id = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.id);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.id"; }
        });
        // This is the float pattern shared by the three rating fields: tryParseFloat for JSON, and
        // readFloat paired with writeFloat for the parcel.
        result.put("imdb_rating", new JacksonJsoner.FieldInfoFloat<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.imdb_rating = JacksonJsoner.tryParseFloat(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.imdb_rating = parcel.readFloat();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeFloat(object.imdb_rating);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.imdb_rating"; }
        });
        // This is the boolean pattern shared by all seven is-flags. The parcel holds a single
        // byte: 1 for true and 0 for false.
        result.put("isDownloaded", new JacksonJsoner.FieldInfoBoolean<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.isDownloaded = JacksonJsoner.tryParseBoolean(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                // Only a byte equal to 1 reads as true. 0 and any other value, such as 2 or -1,
                // read as false, so this is stricter than a non-zero test.
                object.isDownloaded = parcel.readByte() == 1;
            }
            public void write(OfflineFile object, Parcel parcel) {
                // The ternary narrows the value to exactly 1 or 0, which keeps it symmetric with
                // the equality test in the read.
                parcel.writeByte((byte)(object.isDownloaded ? 1 : 0));
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.isDownloaded"; }
        });
        // The boolean pattern; this one-byte value is independent of isDownloaded and the other
        // flags.
        result.put("isError", new JacksonJsoner.FieldInfoBoolean<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.isError = JacksonJsoner.tryParseBoolean(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.isError = parcel.readByte() == 1;
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeByte((byte)(object.isError ? 1 : 0));
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.isError"; }
        });
        // The boolean pattern. Nothing here recomputes the flag from any time field; it is copied
        // as stored.
        result.put("isExpired", new JacksonJsoner.FieldInfoBoolean<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.isExpired = JacksonJsoner.tryParseBoolean(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.isExpired = parcel.readByte() == 1;
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeByte((byte)(object.isExpired ? 1 : 0));
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.isExpired"; }
        });
        // The boolean pattern; the flag is copied as given and not checked against any storage
        // location.
        result.put("isOnSdCard", new JacksonJsoner.FieldInfoBoolean<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.isOnSdCard = JacksonJsoner.tryParseBoolean(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.isOnSdCard = parcel.readByte() == 1;
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeByte((byte)(object.isOnSdCard ? 1 : 0));
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.isOnSdCard"; }
        });
        // The boolean pattern. Pause state is carried as a plain flag, separate from
        // downloadProgress.
        result.put("isPaused", new JacksonJsoner.FieldInfoBoolean<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.isPaused = JacksonJsoner.tryParseBoolean(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.isPaused = parcel.readByte() == 1;
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeByte((byte)(object.isPaused ? 1 : 0));
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.isPaused"; }
        });
        // The boolean pattern with the same 1/0 byte encoding as the other flags.
        result.put("isVerimatrixUser", new JacksonJsoner.FieldInfoBoolean<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.isVerimatrixUser = JacksonJsoner.tryParseBoolean(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.isVerimatrixUser = parcel.readByte() == 1;
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeByte((byte)(object.isVerimatrixUser ? 1 : 0));
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.isVerimatrixUser"; }
        });
        // The boolean pattern; the last of the seven one-byte flags.
        result.put("isVideo", new JacksonJsoner.FieldInfoBoolean<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.isVideo = JacksonJsoner.tryParseBoolean(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.isVideo = parcel.readByte() == 1;
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeByte((byte)(object.isVideo ? 1 : 0));
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.isVideo"; }
        });
        // The float pattern, like the earlier rating.
        result.put("ivi_rating_10", new JacksonJsoner.FieldInfoFloat<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.ivi_rating_10 = JacksonJsoner.tryParseFloat(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.ivi_rating_10 = parcel.readFloat();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeFloat(object.ivi_rating_10);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.ivi_rating_10"; }
        });
        // The int pattern; the number is stored as given, not mapped to an enum.
        result.put("kind", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.kind = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.kind = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.kind);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.kind"; }
        });
        // The float pattern, paired like the other two ratings.
        result.put("kp_rating", new JacksonJsoner.FieldInfoFloat<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.kp_rating = JacksonJsoner.tryParseFloat(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.kp_rating = parcel.readFloat();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeFloat(object.kp_rating);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.kp_rating"; }
        });
        // A single enum. JSON hands readEnum the token text rather than the parser, so the
        // conversion sees only a string, which is null for a JSON null token.
        result.put("lastExceptionType", new JacksonJsoner.FieldInfo<OfflineFile, DownloadErrorType>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.lastExceptionType = JacksonJsoner.readEnum(jp.getValueAsString(), DownloadErrorType.class);
            }
            public void read(OfflineFile object, Parcel parcel) {
                // The parcel read passes the class needed to rebuild the constant, while writeEnum
                // below is given only the value.
                object.lastExceptionType = Serializer.readEnum(parcel, DownloadErrorType.class);
            }
            public void write(OfflineFile object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.lastExceptionType);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.lastExceptionType"; }
        });
        // The int pattern. Its value is set only from input here and is not related to duration by
        // this map.
        result.put("lastPlayedSec", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.lastPlayedSec = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.lastPlayedSec = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.lastPlayedSec);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.lastPlayedSec"; }
        });
        // The int pattern, independent of episode.
        result.put("last_episode", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.last_episode = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.last_episode = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.last_episode);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.last_episode"; }
        });
        // This is the nested-object pattern. readObject gets the parser, the node and the class to
        // build an RpcContext from the current JSON value, and the parcel side uses
        // Serializer.read and write with the same class.
        result.put("localRpcContext", new JacksonJsoner.FieldInfo<OfflineFile, RpcContext>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.localRpcContext = JacksonJsoner.readObject(jp, node, RpcContext.class);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.localRpcContext = Serializer.read(parcel, RpcContext.class);
            }
            public void write(OfflineFile object, Parcel parcel) {
                // The class is passed explicitly to match the read above; both sides must keep
                // naming RpcContext.
                Serializer.write(parcel, object.localRpcContext, RpcContext.class);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.localRpcContext"; }
        });
        // The object-array pattern, as for files; toArray with a zero-length Localization array
        // sizes the result to the parsed count.
        result.put("localizations", new JacksonJsoner.FieldInfo<OfflineFile, Localization[]>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.localizations = JacksonJsoner.readArray(jp, node, Localization.class).toArray(new Localization[0]);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.localizations = Serializer.readArray(parcel, Localization.class);
            }
            public void write(OfflineFile object, Parcel parcel) {
                Serializer.writeArray(parcel, object.localizations, Localization.class);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.localizations"; }
        });
        // The string pattern. Identical poster text on different objects is interned into one
        // instance.
        result.put("posterOriginal", new JacksonJsoner.FieldInfo<OfflineFile, String>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.posterOriginal = jp.getValueAsString();
                if(object.posterOriginal != null) {
                    object.posterOriginal = object.posterOriginal.intern();
                }
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.posterOriginal = parcel.readString();
                if(object.posterOriginal != null) {
                    object.posterOriginal = object.posterOriginal.intern();
                }
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeString(object.posterOriginal);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.posterOriginal"; }
        });
        // The nested-object pattern, as for localRpcContext, with ProductOptions named on both the
        // JSON and the parcel sides.
        result.put("productOptions", new JacksonJsoner.FieldInfo<OfflineFile, ProductOptions>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.productOptions = JacksonJsoner.readObject(jp, node, ProductOptions.class);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.productOptions = Serializer.read(parcel, ProductOptions.class);
            }
            public void write(OfflineFile object, Parcel parcel) {
                Serializer.write(parcel, object.productOptions, ProductOptions.class);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.productOptions"; }
        });
        // The object-array pattern; the Property class must match between readArray and
        // writeArray.
        result.put("properties", new JacksonJsoner.FieldInfo<OfflineFile, Property[]>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.properties = JacksonJsoner.readArray(jp, node, Property.class).toArray(new Property[0]);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.properties = Serializer.readArray(parcel, Property.class);
            }
            public void write(OfflineFile object, Parcel parcel) {
                Serializer.writeArray(parcel, object.properties, Property.class);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.properties"; }
        });
        // A single enum, handled like lastExceptionType: the JSON side converts the token text,
        // and the parcel side passes the class only on read.
        result.put("quality", new JacksonJsoner.FieldInfo<OfflineFile, ContentQuality>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.quality = JacksonJsoner.readEnum(jp.getValueAsString(), ContentQuality.class);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.quality = Serializer.readEnum(parcel, ContentQuality.class);
            }
            public void write(OfflineFile object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.quality);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.quality"; }
        });
        // The int pattern. The number is stored as given, with no range check.
        result.put("restrict", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.restrict = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.restrict = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.restrict);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.restrict"; }
        });
        // The int pattern, independent of episode.
        result.put("season", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.season = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.season = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.season);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.season"; }
        });
        // The object-array pattern, with SubtitlesFile as the element class on all three calls.
        result.put("subtitles", new JacksonJsoner.FieldInfo<OfflineFile, SubtitlesFile[]>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.subtitles = JacksonJsoner.readArray(jp, node, SubtitlesFile.class).toArray(new SubtitlesFile[0]);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.subtitles = Serializer.readArray(parcel, SubtitlesFile.class);
            }
            public void write(OfflineFile object, Parcel parcel) {
                Serializer.writeArray(parcel, object.subtitles, SubtitlesFile.class);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.subtitles"; }
        });
        // The string pattern with null-guarded interning on both read paths.
        result.put("thumbOriginal", new JacksonJsoner.FieldInfo<OfflineFile, String>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.thumbOriginal = jp.getValueAsString();
                if(object.thumbOriginal != null) {
                    object.thumbOriginal = object.thumbOriginal.intern();
                }
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.thumbOriginal = parcel.readString();
                if(object.thumbOriginal != null) {
                    object.thumbOriginal = object.thumbOriginal.intern();
                }
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeString(object.thumbOriginal);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.thumbOriginal"; }
        });
        // The string pattern, applied to the title.
        result.put("title", new JacksonJsoner.FieldInfo<OfflineFile, String>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.title = jp.getValueAsString();
                if(object.title != null) {
                    object.title = object.title.intern();
                }
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.title = parcel.readString();
                if(object.title != null) {
                    object.title = object.title.intern();
                }
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeString(object.title);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.title"; }
        });
        // titleString is separate from title. Both are read and interned independently, and this
        // map never derives one from the other.
        result.put("titleString", new JacksonJsoner.FieldInfo<OfflineFile, String>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.titleString = jp.getValueAsString();
                if(object.titleString != null) {
                    object.titleString = object.titleString.intern();
                }
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.titleString = parcel.readString();
                if(object.titleString != null) {
                    object.titleString = object.titleString.intern();
                }
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeString(object.titleString);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.titleString"; }
        });
        // The string pattern. Interning means objects holding the same url text share one String
        // instance.
        result.put("url", new JacksonJsoner.FieldInfo<OfflineFile, String>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.url = jp.getValueAsString();
                if(object.url != null) {
                    object.url = object.url.intern();
                }
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.url = parcel.readString();
                if(object.url != null) {
                    object.url = object.url.intern();
                }
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeString(object.url);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.url"; }
        });
        // The int pattern; the value is copied with no validation.
        result.put("userId", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.userId = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.userId = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.userId);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.userId"; }
        });
        // The last entry. It uses the int pattern, and the key and getName follow the same
        // convention as the entries above.
        result.put("year", new JacksonJsoner.FieldInfoInt<OfflineFile>() {
            public void read(OfflineFile object, JsonParser jp, JsonNode node) throws IOException {
                object.year = JacksonJsoner.tryParseInteger(jp);
            }
            public void read(OfflineFile object, Parcel parcel) {
                object.year = parcel.readInt();
            }
            public void write(OfflineFile object, Parcel parcel) {
                parcel.writeInt(object.year);
            }
            public String getName() { return "ru.valvonex.models.OfflineFile.year"; }
        });
    }

    /**
     * Returns a fixed constant. Nothing in this class derives it from the registered fields, so
     * adding, removing or retyping an entry in fill leaves the number unchanged unless it is
     * edited here as well.
     */
    public int getCurrentVersion() {
        return 305292182;
    }
}
