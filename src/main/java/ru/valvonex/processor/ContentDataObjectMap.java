/*
 * Converts ContentData objects to and from JSON and a Parcel binary form. fill registers one
 * handler per field under the field's JSON name. Each handler reads the current JSON token into
 * the object, reads the same field back from a Parcel, writes it to a Parcel, and reports a
 * qualified name. Primitive and String fields go directly through the parser and Parcel. Video and
 * ShortContentInfo fields are handed to JacksonJsoner and Serializer together with their class.
 * create and createArray provide the empty instance and the typed array that these handlers fill,
 * and each field's Parcel read must consume exactly what its write produced.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.player.model.ContentData;

public final class ContentDataObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores clazz and always returns a new, empty ContentData, so the cast holds only when T is
     * ContentData or a supertype of it.
     */
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new ContentData();
    }

    /**
     * Builds an array whose runtime component type is ContentData; for a length of 2 it holds two
     * nulls until filled.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int length) {
        return (T[]) new ContentData[length];
    }

    /**
     * Registers thirteen handlers. The keys keep the model's field names exactly, mixing
     * capitalised ones such as Id and IsSerial with camel-case ones such as collectionTitle. A key
     * that differs from the incoming name only in case is a different key.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void fill(Map map) {
        map.put("Id", new JacksonJsoner.FieldInfoInt<ContentData>() {

            // Takes the number from the current token through tryParseInteger; node is not used
            // for primitive fields.
            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.Id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.Id = parcel.readInt();
            }

            // Id is stored as a fixed-width int, read back by readInt in the method above.
            @Override
                        public void write(ContentData source, Parcel parcel) {
                parcel.writeInt(source.Id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.Id"; }
        });
        map.put("IsSerial", new JacksonJsoner.FieldInfoBoolean<ContentData>() {

            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.IsSerial = JacksonJsoner.tryParseBoolean(parser);
            }

            // A flag reads as true only when the byte is exactly 1, so a stored 0 or any other
            // value gives false. The paired write below emits only 1 or 0.
            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.IsSerial = parcel.readByte() == (byte)1;
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                parcel.writeByte(source.IsSerial ? (byte)1 : (byte)0);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.IsSerial"; }
        });
        map.put("Poster", new JacksonJsoner.FieldInfo<ContentData, String>() {

            // getValueAsString gives the text of a string token or the textual form of a scalar,
            // so true becomes "true". It gives null for an object, an array or a null token, so
            // the guard keeps intern from being called on null.
            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.Poster = parser.getValueAsString();
                // Interning makes equal poster strings across many objects share one instance. A
                // null value is left as null.
                if (source.Poster != null) source.Poster = source.Poster.intern();
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.Poster = parcel.readString();
                if (source.Poster != null) source.Poster = source.Poster.intern();
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                parcel.writeString(source.Poster);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.Poster"; }
        });
        // PosterBig, Title and collectionTitle follow the same pattern as Poster: each value is
        // interned when non-null after both the JSON read and the Parcel read.
        map.put("PosterBig", new JacksonJsoner.FieldInfo<ContentData, String>() {

            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.PosterBig = parser.getValueAsString();
                if (source.PosterBig != null) source.PosterBig = source.PosterBig.intern();
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.PosterBig = parcel.readString();
                if (source.PosterBig != null) source.PosterBig = source.PosterBig.intern();
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                parcel.writeString(source.PosterBig);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.PosterBig"; }
        });
        map.put("Title", new JacksonJsoner.FieldInfo<ContentData, String>() {

            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.Title = parser.getValueAsString();
                if (source.Title != null) source.Title = source.Title.intern();
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.Title = parcel.readString();
                if (source.Title != null) source.Title = source.Title.intern();
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                parcel.writeString(source.Title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.Title"; }
        });
        map.put("collectionTitle", new JacksonJsoner.FieldInfo<ContentData, String>() {

            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.collectionTitle = parser.getValueAsString();
                if (source.collectionTitle != null) source.collectionTitle = source.collectionTitle.intern();
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.collectionTitle = parcel.readString();
                if (source.collectionTitle != null) source.collectionTitle = source.collectionTitle.intern();
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                parcel.writeString(source.collectionTitle);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.collectionTitle"; }
        });
        map.put("collectionVideos", new JacksonJsoner.FieldInfo<ContentData, Video[]>() {

            // Unlike the scalar handlers, this one passes node as well as the parser, because
            // elements are built as Video objects. toArray with a zero-length array returns a new
            // Video[] sized to the list, so three elements give a Video[3].
            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.collectionVideos = JacksonJsoner.readArray(parser, node, Video.class).toArray(new Video[0]);
            }

            // Serializer reads and writes the whole Video array with the element class passed on
            // both sides, so read and write must name the same class.
            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.collectionVideos = Serializer.readArray(parcel, Video.class);
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                Serializer.writeArray(parcel, source.collectionVideos, Video.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.collectionVideos"; }
        });
        map.put("contentInfo", new JacksonJsoner.FieldInfo<ContentData, ShortContentInfo>() {

            // Builds the nested ShortContentInfo from the current token, passing both parser and
            // node along with the target class.
            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.contentInfo = JacksonJsoner.readObject(parser, node, ShortContentInfo.class);
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.contentInfo = Serializer.read(parcel, ShortContentInfo.class);
            }

            // Parcel form of the nested object comes from Serializer.write with
            // ShortContentInfo.class, paired with Serializer.read above.
            @Override
                        public void write(ContentData source, Parcel parcel) {
                Serializer.write(parcel, source.contentInfo, ShortContentInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.contentInfo"; }
        });
        // episode, rotatorId and trailerId are all plain ints, each read with tryParseInteger from
        // JSON and stored with writeInt and readInt in the Parcel.
        map.put("episode", new JacksonJsoner.FieldInfoInt<ContentData>() {

            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.episode = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.episode = parcel.readInt();
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                parcel.writeInt(source.episode);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.episode"; }
        });
        // isCollection uses the same one-byte flag scheme as IsSerial.
        map.put("isCollection", new JacksonJsoner.FieldInfoBoolean<ContentData>() {

            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.isCollection = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.isCollection = parcel.readByte() == (byte)1;
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                parcel.writeByte(source.isCollection ? (byte)1 : (byte)0);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.isCollection"; }
        });
        map.put("rotatorId", new JacksonJsoner.FieldInfoInt<ContentData>() {

            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.rotatorId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.rotatorId = parcel.readInt();
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                parcel.writeInt(source.rotatorId);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.rotatorId"; }
        });
        map.put("trailerId", new JacksonJsoner.FieldInfoInt<ContentData>() {

            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.trailerId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.trailerId = parcel.readInt();
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                parcel.writeInt(source.trailerId);
            }

            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.trailerId"; }
        });
        // videoEpisode holds a single Video, unlike collectionVideos, and uses the object form of
        // readObject, Serializer.read and Serializer.write.
        map.put("videoEpisode", new JacksonJsoner.FieldInfo<ContentData, Video>() {

            @Override
                        public void read(ContentData source, JsonParser parser, JsonNode node) throws IOException {
                source.videoEpisode = JacksonJsoner.readObject(parser, node, Video.class);
            }

            @Override
                        public void read(ContentData source, Parcel parcel) {
                source.videoEpisode = Serializer.read(parcel, Video.class);
            }

            @Override
                        public void write(ContentData source, Parcel parcel) {
                Serializer.write(parcel, source.videoEpisode, Video.class);
            }

            // Returns the qualified ContentData class name plus the field, not the short key used
            // in put.
            @Override
            public String getName() {
                return "ru.valvonex.player.model.ContentData.videoEpisode"; }
        });
    }

    /**
     * Returns a fixed number; nothing in this class computes it from the handler list.
     */
    @Override
    public int getCurrentVersion() {
        return 276869387;
    }
}
