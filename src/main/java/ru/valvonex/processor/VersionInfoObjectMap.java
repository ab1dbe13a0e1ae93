/*
 * Maps the JSON fields of a VersionInfo model to small handler objects that each move one value
 * between a VersionInfo instance and either a Jackson parser or a Parcel. create and createArray
 * build the model instances, and getCurrentVersion reports a fixed constant. fill populates a map
 * whose entries each pair a JSON read, a Parcel read, a Parcel write and a name. A caller can
 * create a VersionInfo, then for each incoming key fetch the matching entry and call its read to
 * set that field; a Parcel round trip goes through write and the Parcel read the same way. No
 * state is kept between calls: each entry touches only the VersionInfo passed in and the parser or
 * parcel it is given.
 */
package ru.valvonex.processor;

import static ru.valvonex.mapping.JacksonJsoner.readArray;
import static ru.valvonex.mapping.JacksonJsoner.readObject;
import static ru.valvonex.mapping.JacksonJsoner.tryParseBoolean;
import static ru.valvonex.mapping.JacksonJsoner.tryParseInteger;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner.FieldInfo;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoInt;
import ru.valvonex.mapping.JacksonJsoner.IFieldInfo;
import ru.valvonex.mapping.JacksonJsoner.ObjectMap;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.DeviceSettings;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.adv.AdvCampaign;
import ru.valvonex.models.adv.AdvTimeoutParams;
import ru.valvonex.models.player.settings.PlayerSettings;

/**
 * The two type arguments fix the shape of the map that fill produces: String keys holding
 * IFieldInfo handlers. Every handler built here is an anonymous implementation of FieldInfo,
 * FieldInfoBoolean or FieldInfoInt, picked by the Java type of the model field it serves.
 */
public final class VersionInfoObjectMap extends ObjectMap<String, IFieldInfo> {

    public VersionInfoObjectMap() {
    }

    /**
     * The clazz argument is ignored; every call returns a fresh VersionInfo with an unchecked cast
     * to T, so callers must ask with T as VersionInfo or a supertype of it.
     */
    public <T> T create(Class<T> clazz) {
        return (T) new VersionInfo();
    }

    /**
     * Returns a VersionInfo array of the requested length with every slot null; a size of 0 gives
     * an empty array and a negative size throws NegativeArraySizeException. The cast to T[] is
     * unchecked, so T must be VersionInfo or a supertype.
     */
    public <T> T[] createArray(int size) {
        return (T[]) new VersionInfo[size];
    }

    /**
     * Returns the same fixed constant on every call; nothing in this class derives or changes it.
     */
    public int getCurrentVersion() {
        return 1587433778;
    }

    /**
     * Keys are the JSON field names. Each getName returns the fully qualified model field instead;
     * for example, key "version" has the name "ru.valvonex.models.VersionInfo.version". Putting the
     * same key a second time replaces the earlier entry.
     */
    public void fill(Map map) {
        // Nested-object entries like this one hand the whole value to the shared readers along
        // with a class token. The key repeats the model field name exactly, including the capital
        // A, as every key in fill matches the field it assigns.
        map.put("AdvCampaign", new FieldInfo<VersionInfo, AdvCampaign>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                // Unlike the scalar entries, which use only jp, this reader also passes the root
                // node, so readObject receives the parser, the root node and the class to build.
                object.AdvCampaign = readObject(jp, root, AdvCampaign.class);
            }

            public void read(VersionInfo object, Parcel in) {
                // The Parcel read names the same class as the write below; the two must stay in
                // step so that what write emits is decoded as the same type on the way back.
                object.AdvCampaign = Serializer.read(in, AdvCampaign.class);
            }

            public void write(VersionInfo object, Parcel out) {
                Serializer.write(out, object.AdvCampaign, AdvCampaign.class);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.AdvCampaign";
            }

        });
        // Same pattern for DeviceSettings: the JSON side delegates to readObject and the Parcel
        // side to Serializer, each given DeviceSettings.class, so changing the field's type means
        // changing all three class tokens together.
        map.put("DeviceSettings", new FieldInfo<VersionInfo, DeviceSettings>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.DeviceSettings = readObject(jp, root, DeviceSettings.class);
            }

            public void read(VersionInfo object, Parcel in) {
                object.DeviceSettings = Serializer.read(in, DeviceSettings.class);
            }

            public void write(VersionInfo object, Parcel out) {
                Serializer.write(out, object.DeviceSettings, DeviceSettings.class);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.DeviceSettings";
            }

        });
        // PlayerSettings follows the nested-object pattern; its getName string below is a literal,
        // so renaming the model field means editing that string by hand as well.
        map.put("PlayerSettings", new FieldInfo<VersionInfo, PlayerSettings>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.PlayerSettings = readObject(jp, root, PlayerSettings.class);
            }

            public void read(VersionInfo object, Parcel in) {
                object.PlayerSettings = Serializer.read(in, PlayerSettings.class);
            }

            public void write(VersionInfo object, Parcel out) {
                Serializer.write(out, object.PlayerSettings, PlayerSettings.class);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.PlayerSettings";
            }

        });
        // String entries read text, intern it on both input paths, and write it back unchanged.
        map.put("abtest_exoplayer_for_mp4", new FieldInfo<VersionInfo, String>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                // Jackson's getValueAsString gives the text of a string token, the textual form of
                // other scalars (a JSON 42 becomes "42"), and null for a JSON null or an object or
                // array token, so the parser must already sit on this field's value.
                object.abtest_exoplayer_for_mp4 = jp.getValueAsString();
                // The guard is needed because calling intern on null would throw a
                // NullPointerException; a JSON null therefore leaves the field null.
                if (object.abtest_exoplayer_for_mp4 != null) {
                    // intern swaps the parsed string for the JVM's canonical instance, so equal
                    // values read from many responses share one String object instead of each
                    // keeping its own copy.
                    object.abtest_exoplayer_for_mp4 = object.abtest_exoplayer_for_mp4.intern();
                }

            }

            public void read(VersionInfo object, Parcel in) {
                // The Parcel path repeats the same null check and interning, so a value restored
                // from a Parcel is treated exactly like one parsed from JSON.
                object.abtest_exoplayer_for_mp4 = in.readString();
                if (object.abtest_exoplayer_for_mp4 != null) {
                    object.abtest_exoplayer_for_mp4 = object.abtest_exoplayer_for_mp4.intern();
                }

            }

            public void write(VersionInfo object, Parcel out) {
                // Writes the current value without any conversion; the Parcel read above must
                // consume it with readString for the two to stay aligned.
                out.writeString(object.abtest_exoplayer_for_mp4);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.abtest_exoplayer_for_mp4";
            }

        });
        // Boolean entries use FieldInfoBoolean and store the flag as a single byte in a Parcel.
        // The JSON side hands the parser to tryParseBoolean and assigns its result straight to the
        // field.
        map.put("allow_google_plus", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.allow_google_plus = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                // Only the byte 1 counts as true: a 0 reads as false, and so would any other value
                // such as 2, so the write below must keep encoding true as exactly 1.
                object.allow_google_plus = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                // Emits 1 for true and 0 for false, one byte per flag. Traced: true is written as
                // 1, which the read above compares with 1 and turns back into true.
                out.writeByte(object.allow_google_plus ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.allow_google_plus";
            }

        });
        // Same one-byte boolean layout as the entry above; the JSON read and both Parcel methods
        // all touch allow_sms_registration, so renaming that field means editing each of them plus
        // getName.
        map.put("allow_sms_registration", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.allow_sms_registration = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.allow_sms_registration = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.allow_sms_registration ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.allow_sms_registration";
            }

        });
        // Another boolean entry; its Parcel read consumes exactly the one byte that its write
        // emits, so values written after it in the same Parcel stay aligned.
        map.put("authorize_on_entry", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.authorize_on_entry = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.authorize_on_entry = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.authorize_on_entry ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.authorize_on_entry";
            }

        });
        // Boolean entry for connectsdk_disabled, identical in shape to the others: tryParseBoolean
        // for JSON, readByte compared with 1 for Parcel input, and 1 or 0 for Parcel output.
        map.put("connectsdk_disabled", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.connectsdk_disabled = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.connectsdk_disabled = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.connectsdk_disabled ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.connectsdk_disabled";
            }

        });
        // Integer entries use FieldInfoInt: tryParseInteger fills the field from JSON, and the
        // Parcel side stores it with writeInt and restores it with readInt.
        map.put("cookie_lifetime", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.cookie_lifetime = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                // readInt must pair with the writeInt below; reading this value with any other
                // Parcel method would not match what writeInt emitted and would misalign the
                // values after it.
                object.cookie_lifetime = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                // The field value is passed to writeInt unchanged, with no range check or scaling
                // applied in this class.
                out.writeInt(object.cookie_lifetime);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.cookie_lifetime";
            }

        });
        // critical_update uses the boolean pattern; as with every FieldInfoBoolean entry here, the
        // Parcel form carries only 1 or 0.
        map.put("critical_update", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.critical_update = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.critical_update = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.critical_update ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.critical_update";
            }

        });
        map.put("default_mediaplayer", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.default_mediaplayer = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.default_mediaplayer = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.default_mediaplayer ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.default_mediaplayer";
            }

        });
        // Second string entry; description goes through getValueAsString, so a JSON number or
        // boolean in this slot is stored as its text, for example true becomes "true".
        map.put("description", new FieldInfo<VersionInfo, String>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.description = jp.getValueAsString();
                if (object.description != null) {
                    object.description = object.description.intern();
                }

            }

            public void read(VersionInfo object, Parcel in) {
                object.description = in.readString();
                if (object.description != null) {
                    object.description = object.description.intern();
                }

            }

            public void write(VersionInfo object, Parcel out) {
                out.writeString(object.description);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.description";
            }

        });
        // Another boolean entry; tryParseBoolean's result goes directly into
        // disable_fake_bufs_filter with no default applied here.
        map.put("disable_fake_bufs_filter", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.disable_fake_bufs_filter = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.disable_fake_bufs_filter = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.disable_fake_bufs_filter ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.disable_fake_bufs_filter";
            }

        });
        map.put("disabled_rebilling", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.disabled_rebilling = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.disabled_rebilling = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.disabled_rebilling ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.disabled_rebilling";
            }

        });
        map.put("enable_mraid", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.enable_mraid = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.enable_mraid = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.enable_mraid ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.enable_mraid";
            }

        });
        map.put("enable_vigo", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.enable_vigo = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.enable_vigo = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.enable_vigo ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.enable_vigo";
            }

        });
        // endscreen_nextvideo_timer is an int entry; the two endscreen entries that follow share
        // the same tryParseInteger, readInt and writeInt shape.
        map.put("endscreen_nextvideo_timer", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.endscreen_nextvideo_timer = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.endscreen_nextvideo_timer = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.endscreen_nextvideo_timer);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.endscreen_nextvideo_timer";
            }

        });
        map.put("endscreen_rating_timer", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.endscreen_rating_timer = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.endscreen_rating_timer = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.endscreen_rating_timer);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.endscreen_rating_timer";
            }

        });
        map.put("endscreen_variant", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.endscreen_variant = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.endscreen_variant = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.endscreen_variant);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.endscreen_variant";
            }

        });
        // The only array-valued entry in fill: the JSON side builds a String[] from readArray's
        // result, while the Parcel side delegates to Serializer's string-array helpers.
        map.put("excluded_cast_receivers", new FieldInfo<VersionInfo, String[]>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                // toArray with a zero-length String array lets the result allocate a String[] of
                // exactly the right size, so a result of two strings becomes a two-element array
                // and an empty result becomes a zero-length one.
                object.excluded_cast_receivers = readArray(jp, root, String.class).toArray(new String[0]);
            }

            public void read(VersionInfo object, Parcel in) {
                // The whole array is read and written through the paired Serializer helpers, which
                // must stay matched just as readInt and writeInt do.
                object.excluded_cast_receivers = Serializer.readStringArray(in);
            }

            public void write(VersionInfo object, Parcel out) {
                Serializer.writeStringArray(out, object.excluded_cast_receivers);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.excluded_cast_receivers";
            }

        });
        map.put("extended_logging", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.extended_logging = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.extended_logging = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.extended_logging ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.extended_logging";
            }

        });
        // failed_version is a boolean flag encoded like the others; after a Parcel round trip it
        // keeps its value because write only emits 0 or 1.
        map.put("failed_version", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.failed_version = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.failed_version = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.failed_version ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.failed_version";
            }

        });
        map.put("fz_show_payment_credentials_form", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.fz_show_payment_credentials_form = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.fz_show_payment_credentials_form = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.fz_show_payment_credentials_form ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.fz_show_payment_credentials_form";
            }

        });
        map.put("fz_show_payment_statement_button", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.fz_show_payment_statement_button = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.fz_show_payment_statement_button = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.fz_show_payment_statement_button ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.fz_show_payment_statement_button";
            }

        });
        // ga_id is another interned string; if the JSON value is null, the guard skips intern and
        // the field stays null.
        map.put("ga_id", new FieldInfo<VersionInfo, String>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.ga_id = jp.getValueAsString();
                if (object.ga_id != null) {
                    object.ga_id = object.ga_id.intern();
                }

            }

            public void read(VersionInfo object, Parcel in) {
                object.ga_id = in.readString();
                if (object.ga_id != null) {
                    object.ga_id = object.ga_id.intern();
                }

            }

            public void write(VersionInfo object, Parcel out) {
                out.writeString(object.ga_id);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.ga_id";
            }

        });
        map.put("hit_lifetime", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.hit_lifetime = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.hit_lifetime = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.hit_lifetime);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.hit_lifetime";
            }

        });
        // last_version_id is an int entry; the value from tryParseInteger is stored directly with
        // no bounds check in this class.
        map.put("last_version_id", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.last_version_id = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.last_version_id = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.last_version_id);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.last_version_id";
            }

        });
        // The key keeps the model's "m" prefix, mAdvTimeoutParams, because each key equals the
        // Java field name it assigns. Like the other nested entries it passes
        // AdvTimeoutParams.class to readObject, Serializer.read and Serializer.write.
        map.put("mAdvTimeoutParams", new FieldInfo<VersionInfo, AdvTimeoutParams>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.mAdvTimeoutParams = readObject(jp, root, AdvTimeoutParams.class);
            }

            public void read(VersionInfo object, Parcel in) {
                object.mAdvTimeoutParams = Serializer.read(in, AdvTimeoutParams.class);
            }

            public void write(VersionInfo object, Parcel out) {
                Serializer.write(out, object.mAdvTimeoutParams, AdvTimeoutParams.class);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.mAdvTimeoutParams";
            }

        });
        map.put("paywall", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.paywall = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.paywall = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.paywall ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.paywall";
            }

        });
        // player_log_level is stored as a plain int; this class applies no range to it, so any
        // value tryParseInteger yields is kept.
        map.put("player_log_level", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.player_log_level = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.player_log_level = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.player_log_level);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.player_log_level";
            }

        });
        map.put("promo_count_blockbusters", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.promo_count_blockbusters = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.promo_count_blockbusters = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.promo_count_blockbusters);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.promo_count_blockbusters";
            }

        });
        map.put("promo_count_main", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.promo_count_main = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.promo_count_main = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.promo_count_main);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.promo_count_main";
            }

        });
        map.put("promo_count_subscription", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.promo_count_subscription = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.promo_count_subscription = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.promo_count_subscription);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.promo_count_subscription";
            }

        });
        // publication_date is held as a string, not a parsed date: whatever text the JSON carries
        // is interned and stored as is.
        map.put("publication_date", new FieldInfo<VersionInfo, String>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.publication_date = jp.getValueAsString();
                if (object.publication_date != null) {
                    object.publication_date = object.publication_date.intern();
                }

            }

            public void read(VersionInfo object, Parcel in) {
                object.publication_date = in.readString();
                if (object.publication_date != null) {
                    object.publication_date = object.publication_date.intern();
                }

            }

            public void write(VersionInfo object, Parcel out) {
                out.writeString(object.publication_date);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.publication_date";
            }

        });
        map.put("show_adv_refusing_button", new FieldInfoBoolean<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.show_adv_refusing_button = tryParseBoolean(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.show_adv_refusing_button = in.readByte() == 1;
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeByte(object.show_adv_refusing_button ? (byte) 1 : (byte) 0);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.show_adv_refusing_button";
            }

        });
        // start_auth_motivation_period follows the integer pattern; like the other int entries it
        // is written with writeInt and read back with readInt.
        map.put("start_auth_motivation_period", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.start_auth_motivation_period = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.start_auth_motivation_period = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.start_auth_motivation_period);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.start_auth_motivation_period";
            }

        });
        map.put("startscreen_promo_period", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.startscreen_promo_period = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.startscreen_promo_period = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.startscreen_promo_period);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.startscreen_promo_period";
            }

        });
        // subsite_id is an integer entry, round-tripped through writeInt and readInt with no
        // conversion.
        map.put("subsite_id", new FieldInfoInt<VersionInfo>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.subsite_id = tryParseInteger(jp);
            }

            public void read(VersionInfo object, Parcel in) {
                object.subsite_id = in.readInt();
            }

            public void write(VersionInfo object, Parcel out) {
                out.writeInt(object.subsite_id);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.subsite_id";
            }

        });
        // userecho_token is a string entry with the same null guard and interning as the other
        // string entries.
        map.put("userecho_token", new FieldInfo<VersionInfo, String>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.userecho_token = jp.getValueAsString();
                if (object.userecho_token != null) {
                    object.userecho_token = object.userecho_token.intern();
                }

            }

            public void read(VersionInfo object, Parcel in) {
                object.userecho_token = in.readString();
                if (object.userecho_token != null) {
                    object.userecho_token = object.userecho_token.intern();
                }

            }

            public void write(VersionInfo object, Parcel out) {
                out.writeString(object.userecho_token);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.userecho_token";
            }

        });
        // The last entry, for version, is a string; getValueAsString turns a JSON number such as 3
        // into the text "3" before it is interned.
        map.put("version", new FieldInfo<VersionInfo, String>() {
            public void read(VersionInfo object, JsonParser jp, JsonNode root) throws IOException {
                object.version = jp.getValueAsString();
                if (object.version != null) {
                    object.version = object.version.intern();
                }

            }

            public void read(VersionInfo object, Parcel in) {
                object.version = in.readString();
                if (object.version != null) {
                    object.version = object.version.intern();
                }

            }

            public void write(VersionInfo object, Parcel out) {
                out.writeString(object.version);
            }

            public String getName() {
                return "ru.valvonex.models.VersionInfo.version";
            }

        });
    }
}
