/*
 * Maps a CatalogInfo to named field handlers, so that one object can be read from JSON, read from
 * a Parcel and written back to a Parcel. Each handler fills in one public field of CatalogInfo. A
 * JSON reader finds a handler by the JSON property name and calls read(object, jp, root) with the
 * parser placed on that value. The Parcel methods encode a field in a fixed form: ints as one int,
 * booleans as one byte, strings through writeString, and enums and arrays through Serializer. The
 * read and write of each field must use the same form.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.CatalogInfo;
import ru.valvonex.models.content.CatalogType;
import ru.valvonex.models.content.ContentPaidType;

/**
 * Field table for CatalogInfo, plugged into JacksonJsoner as an ObjectMap. It keeps no state of
 * its own, so all its data goes into the map passed to fill and into the CatalogInfo objects that
 * the handlers change.
 */
@SuppressWarnings("unused")
public final class CatalogInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * The clazz argument is never read, and every call returns a new empty CatalogInfo. The
     * unchecked cast holds only when callers ask for CatalogInfo or one of its supertypes.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> clazz) {
        return (T)new ru.valvonex.models.content.CatalogInfo();
    }

    /**
     * Returns a CatalogInfo array whose slots are all null; for example, length 3 gives new
     * CatalogInfo[3]. A negative length throws NegativeArraySizeException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int length) {
        return (T[]) new ru.valvonex.models.content.CatalogInfo[length];
    }

    /**
     * Returns a fixed constant. Nothing in this class derives it from the field list, so adding or
     * removing a handler leaves it unchanged.
     */
    @Override
    public int getCurrentVersion() {
        return 171026037;
    }

    /**
     * Adds one entry per mapped field, keyed by the JSON property name. The map is a raw type,
     * which is why unchecked is suppressed. Putting the same key twice would replace the earlier
     * handler. A field with no entry here is skipped by JSON reading and by both Parcel paths that
     * use this table.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void fill(Map map) {
        // Handlers built on FieldInfoInt follow one pattern: the JSON value goes through
        // tryParseInteger, and the Parcel form is a single readInt or writeInt.
        map.put("age", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.age = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                // This read must stay the mirror of the writeInt below; changing either one alone
                // would shift every later value in the Parcel.
                object.age = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.age);
            }

            // Names the field by its full CatalogInfo path, which is not the same string as the
            // map key "age".
            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.age";
            }
        });

        // Boolean handlers read JSON with tryParseBoolean and store the value in the Parcel as one
        // byte.
        map.put("allowDownload", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.allowDownload = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                // Only a byte equal to 1 reads as true. For example, byte 1 gives true, while 0, 2
                // or -1 all give false.
                object.allowDownload = (parcel.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                // Writes 1 for true and 0 for false, the two bytes the read above tells apart.
                parcel.writeByte((byte)(object.allowDownload ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.allowDownload";
            }
        });

        // Same one-byte boolean form as allowDownload.
        map.put("allowSubtitles", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.allowSubtitles = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.allowSubtitles = (parcel.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeByte((byte)(object.allowSubtitles ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.allowSubtitles";
            }
        });

        // Same one-byte boolean form as allowDownload.
        map.put("canLoadingElse", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.canLoadingElse = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.canLoadingElse = (parcel.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeByte((byte)(object.canLoadingElse ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.canLoadingElse";
            }
        });

        // Enum field: JSON gives the constant as text, and readEnum turns that text into a
        // CatalogType.
        map.put("catalogType", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, CatalogType>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                // getValueAsString hands readEnum the current token as a String, or null when the
                // token is not a scalar value.
                object.catalogType = JacksonJsoner.readEnum(jp.getValueAsString(), CatalogType.class);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                // The enum's Parcel form is defined inside Serializer; readEnum and writeEnum must
                // be used as a pair so the encoding matches.
                object.catalogType = Serializer.readEnum(parcel, CatalogType.class);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.catalogType);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.catalogType";
            }
        });

        // Same single-int form as age.
        map.put("category", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.category = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.category = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.category);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.category";
            }
        });

        // Same single-int form as age.
        map.put("countryId", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.countryId = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.countryId = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.countryId);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.countryId";
            }
        });

        // Same single-int form as age.
        map.put("endYear", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.endYear = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.endYear = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.endYear);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.endYear";
            }
        });

        // Same one-byte boolean form as allowDownload.
        map.put("extendLocalization", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.extendLocalization = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.extendLocalization = (parcel.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeByte((byte)(object.extendLocalization ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.extendLocalization";
            }
        });

        // String fields are read as text and then interned.
        map.put("fullTitle", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, String>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                // getValueAsString gives null for a JSON null or a non-scalar token, so the intern
                // call below is guarded.
                object.fullTitle = jp.getValueAsString();
                // Interning makes equal titles share one String instance from the JVM pool. A null
                // value stays null.
                if (object.fullTitle != null) object.fullTitle = object.fullTitle.intern();
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.fullTitle = parcel.readString();
                // Strings read from a Parcel are interned the same way as strings read from JSON,
                // so both paths end with the same kind of reference.
                if (object.fullTitle != null) object.fullTitle = object.fullTitle.intern();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                // A null fullTitle is passed straight to writeString; what it writes for null is
                // up to Parcel.
                parcel.writeString(object.fullTitle);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.fullTitle";
            }
        });

        // Same single-int form as age.
        map.put("gender", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.gender = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.gender = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.gender);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.gender";
            }
        });

        // Held as a primitive int array. JSON reading, Parcel reading and Parcel writing all go
        // through the shared array helpers instead of a plain readInt.
        map.put("genres", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, int[]>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.genres = JacksonJsoner.readIntArray(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                // readIntArray must read back exactly what writeIntArray writes, including any
                // length prefix Serializer uses.
                object.genres = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.genres);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.genres";
            }
        });

        // Although it reads like a flag, hdAvailable is an int here, parsed as an integer and
        // stored in the Parcel with writeInt, not as a byte.
        map.put("hdAvailable", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.hdAvailable = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.hdAvailable = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.hdAvailable);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.hdAvailable";
            }
        });

        // Same one-byte boolean form as allowDownload.
        map.put("isLoading", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.isLoading = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.isLoading = (parcel.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeByte((byte)(object.isLoading ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.isLoading";
            }
        });

        // Same one-byte boolean form as allowDownload.
        map.put("isOpenFromUrlScheme", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.isOpenFromUrlScheme = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.isOpenFromUrlScheme = (parcel.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeByte((byte)(object.isOpenFromUrlScheme ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.isOpenFromUrlScheme";
            }
        });

        // Same one-byte boolean form as allowDownload.
        map.put("isRecommendation", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.isRecommendation = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.isRecommendation = (parcel.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeByte((byte)(object.isRecommendation ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.isRecommendation";
            }
        });

        // Same single-int form as age.
        map.put("lastLoadedPage", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.lastLoadedPage = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.lastLoadedPage = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.lastLoadedPage);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.lastLoadedPage";
            }
        });

        // Same single-int form as age.
        map.put("loadingPage", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.loadingPage = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.loadingPage = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.loadingPage);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.loadingPage";
            }
        });

        // Same single-int form as age.
        map.put("metaGenre", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.metaGenre = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.metaGenre = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.metaGenre);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.metaGenre";
            }
        });

        // Same single-int form as age.
        map.put("pageSize", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.pageSize = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.pageSize = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.pageSize);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.pageSize";
            }
        });

        // Array of ContentPaidType constants. The enum class goes to every helper so it can build
        // a typed array and map names to constants.
        map.put("paidTypes", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, ContentPaidType[]>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                // readEnumArray reads the JSON array and returns ContentPaidType[] directly, with
                // no List conversion as in other maps.
                object.paidTypes = JacksonJsoner.readEnumArray(jp, ContentPaidType.class);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.paidTypes = Serializer.readEnumArray(parcel, ContentPaidType.class);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                // The write takes the enum class as well as the array, so the read side can
                // rebuild the same element type.
                Serializer.writeEnumArray(parcel, object.paidTypes, ContentPaidType.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.paidTypes";
            }
        });

        // Same one-byte boolean form as allowDownload.
        map.put("showSort", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.showSort = JacksonJsoner.tryParseBoolean(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.showSort = (parcel.readByte() == 1);
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeByte((byte)(object.showSort ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.showSort";
            }
        });

        // Same read, intern and write path as fullTitle.
        map.put("sort", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, String>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.sort = jp.getValueAsString();
                // Interned when not null, so equal sort values share one instance.
                if (object.sort != null) object.sort = object.sort.intern();
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.sort = parcel.readString();
                if (object.sort != null) object.sort = object.sort.intern();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeString(object.sort);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.sort";
            }
        });

        // Same single-int form as age.
        map.put("startYear", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.CatalogInfo>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.startYear = JacksonJsoner.tryParseInteger(jp);
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.startYear = parcel.readInt();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeInt(object.startYear);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.startYear";
            }
        });

        // Same read, intern and write path as fullTitle; it is a separate field from fullTitle,
        // with its own key.
        map.put("title", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.CatalogInfo, String>() {
            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.title = jp.getValueAsString();
                // The null check keeps a missing or non-scalar title as null rather than throwing
                // on intern.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(ru.valvonex.models.content.CatalogInfo object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.CatalogInfo.title";
            }
        });
    }
}
