/*
 * Converts ContentFile objects to and from JSON and a Parcel binary form. fill registers a handler
 * for each of the three fields under its JSON name, and each handler reads JSON, reads a Parcel
 * and writes a Parcel. create and createArray produce the empty object and the typed array these
 * handlers fill, and each field's Parcel read must mirror its write.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.files.ContentFile;

public final class ContentFileObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores clazz and always returns a new, empty ContentFile, so the cast holds only when T is
     * ContentFile or a supertype of it.
     */
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new ContentFile();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int length) {
        return (T[]) new ContentFile[length];
    }

    /**
     * Registers three handlers keyed by field name; by the Map contract, a repeated key would
     * replace the earlier handler.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void fill(Map map) {
        map.put("content_format", new JacksonJsoner.FieldInfo<ContentFile, String>() {

            // A string token gives its text and a number such as 720 gives "720". An object, array
            // or null token gives null, which is why the guard precedes intern.
            @Override
                        public void read(ContentFile source, JsonParser parser, JsonNode node) throws IOException {
                source.content_format = parser.getValueAsString();
                if (source.content_format != null) source.content_format = source.content_format.intern();
            }

            @Override
                        public void read(ContentFile source, Parcel parcel) {
                source.content_format = parcel.readString();
                if (source.content_format != null) source.content_format = source.content_format.intern();
            }

            @Override
                        public void write(ContentFile source, Parcel parcel) {
                parcel.writeString(source.content_format);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.ContentFile.content_format"; }
        });
        map.put("id", new JacksonJsoner.FieldInfoInt<ContentFile>() {

            @Override
                        public void read(ContentFile source, JsonParser parser, JsonNode node) throws IOException {
                source.id = JacksonJsoner.tryParseInteger(parser);
            }

            // id is a fixed-width int in the Parcel, written by writeInt below and read back here.
            @Override
                        public void read(ContentFile source, Parcel parcel) {
                source.id = parcel.readInt();
            }

            @Override
                        public void write(ContentFile source, Parcel parcel) {
                parcel.writeInt(source.id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.ContentFile.id"; }
        });
        map.put("url", new JacksonJsoner.FieldInfo<ContentFile, String>() {

            // url is handled like content_format: a non-null value is interned after both reads,
            // so equal URLs share one instance.
            @Override
                        public void read(ContentFile source, JsonParser parser, JsonNode node) throws IOException {
                source.url = parser.getValueAsString();
                if (source.url != null) source.url = source.url.intern();
            }

            @Override
                        public void read(ContentFile source, Parcel parcel) {
                source.url = parcel.readString();
                if (source.url != null) source.url = source.url.intern();
            }

            @Override
                        public void write(ContentFile source, Parcel parcel) {
                parcel.writeString(source.url);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.files.ContentFile.url"; }
        });
    }

    /**
     * Returns a fixed number; nothing here derives it from the fields.
     */
    @Override
    public int getCurrentVersion() {
        return 1876667855;
    }
}
