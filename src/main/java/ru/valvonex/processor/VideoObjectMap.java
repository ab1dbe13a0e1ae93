/*
 * Maps the fields of a Video between JSON and a Parcel. fill registers one handler per field,
 * keyed by the external name, and each handler has a JSON read, a Parcel read, a Parcel write, and
 * a getName built from the model class name and that key. Ints use FieldInfoInt with
 * tryParseInteger and readInt or writeInt, strings are interned after either read, and image
 * arrays go through JacksonJsoner.readArray and Serializer. create and createArray give the blank
 * Video and the typed array that the handlers fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.Image;
import ru.valvonex.models.content.Video;

public final class VideoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * clazz is ignored and a new Video is cast to T without a check, so a mismatched caller fails
     * only when it uses the result.
     */
    public <T> T create(Class<T> clazz) {
        return (T) new Video();
    }

    public <T> T[] createArray(int size) {
        return (T[]) new Video[size];
    }

    /**
     * Returns a fixed constant that is not computed from the fields registered in fill.
     */
    public     int getCurrentVersion() {
        return -2042429888;
    }

    public    void fill(Map mMap) {
        // Here compilation is an int, while the VideoFull map uses the same key for a string. Each
        // map is filled separately, so the two types do not clash.
        mMap.put("compilation", new JacksonJsoner.FieldInfoInt<Video>() {
            public    void read(Video obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.compilation = JacksonJsoner.tryParseInteger(jp);
            }

            public    void read(Video obj, Parcel parcel) {
                obj.compilation = parcel.readInt();
            }

            public    void write(Video obj, Parcel parcel) {
                parcel.writeInt(obj.compilation);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.Video.compilation";
            }
        });
        mMap.put("compilation_title", new JacksonJsoner.FieldInfo<Video, String>() {
            public    void read(
                    Video obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.compilation_title = jp
                        .getValueAsString();
                obj.compilation_title = (obj.compilation_title != null) ? obj.compilation_title
                        .intern()
                        : obj.compilation_title;
            }
            public    void read(Video obj, Parcel parcel) {
                obj.compilation_title = parcel.readString();
                // A non-null title read from the Parcel is interned as in the JSON read, and a
                // null stays null.
                obj.compilation_title = (obj.compilation_title != null) ? obj
                        .compilation_title.intern()
                        : obj.compilation_title;
            }
            public    void write(Video obj, Parcel parcel) {
                parcel.writeString(obj.compilation_title);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.Video.compilation_title";
            }
        });
        mMap.put("episode", new JacksonJsoner.FieldInfoInt<Video>() {
            public    void read(Video obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.episode = JacksonJsoner.tryParseInteger(jp);
            }

            public    void read(Video obj, Parcel parcel) {
                obj.episode = parcel.readInt();
            }

            public    void write(Video obj, Parcel parcel) {
                parcel.writeInt(obj.episode);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.Video.episode";
            }
        });
        // The key poster_originals fills the poster field, and getName reports the key form,
        // ending in poster_originals rather than poster. The JSON result is copied into an Image[]
        // through toArray.
        mMap.put("poster_originals", new JacksonJsoner.FieldInfo<Video, Image[]>() {
            public    void read(
                    Video obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.poster = JacksonJsoner
                        .readArray(jp, jnode, Image.class)
                        .toArray(new Image[0]);
            }
            public    void read(Video obj, Parcel parcel) {
                obj.poster = Serializer.readArray(parcel, Image.class);
            }
            public    void write(Video obj, Parcel parcel) {
                Serializer.writeArray(parcel, obj.poster, Image.class);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.Video.poster_originals";
            }
        });
        mMap.put("season", new JacksonJsoner.FieldInfoInt<Video>() {
            public    void read(Video obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.season = JacksonJsoner.tryParseInteger(jp);
            }

            public    void read(Video obj, Parcel parcel) {
                obj.season = parcel.readInt();
            }

            public    void write(Video obj, Parcel parcel) {
                parcel.writeInt(obj.season);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.Video.season";
            }
        });
        // seasonId is a separate int key from season, and both use the same encoding. These
        // handlers add no range check, so zero or negative values pass through as read.
        mMap.put("seasonId", new JacksonJsoner.FieldInfoInt<Video>() {
            public    void read(Video obj, JsonParser jp, JsonNode jnode)
                    throws IOException {
                obj.seasonId = JacksonJsoner.tryParseInteger(jp);
            }

            public    void read(Video obj, Parcel parcel) {
                obj.seasonId = parcel.readInt();
            }

            public    void write(Video obj, Parcel parcel) {
                parcel.writeInt(obj.seasonId);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.Video.seasonId";
            }
        });
        mMap.put("thumb_originals", new JacksonJsoner.FieldInfo<Video, Image[]>() {
            public    void read(
                    Video obj, JsonParser jp, JsonNode jnode) throws IOException {
                // The key thumb_originals fills the thumb field the same way poster is filled,
                // with a typed Image[] from JSON and Serializer with Image.class on the Parcel.
                obj.thumb = JacksonJsoner.readArray(jp, jnode,
                        Image.class).toArray(new Image[0]);
            }
            public    void read(Video obj, Parcel parcel) {
                obj.thumb = Serializer.readArray(parcel, Image.class);
            }
            public    void write(Video obj, Parcel parcel) {
                Serializer.writeArray(parcel, obj.thumb, Image.class);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.Video.thumb_originals";
            }
        });
        mMap.put("title_string", new JacksonJsoner.FieldInfo<Video, String>() {
            public    void read(
                    Video obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.title_string = jp.getValueAsString();
                // The title is interned on both read paths, so equal titles share one instance,
                // while null passes through untouched. The write stores the string as it is.
                obj.title_string = (obj.title_string != null) ? obj.title_string
                        .intern()
                        : obj.title_string;
            }
            public    void read(Video obj, Parcel parcel) {
                obj.title_string = parcel.readString();
                obj.title_string = (obj.title_string != null) ? obj.title_string
                        .intern()
                        : obj.title_string;
            }
            public    void write(Video obj, Parcel parcel) {
                parcel.writeString(obj.title_string);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.content.Video.title_string";
            }
        });
    }
}
