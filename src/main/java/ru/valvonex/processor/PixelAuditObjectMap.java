/*
 * Maps a PixelAudit's three string fields between JSON and a Parcel, keyed "description", "link"
 * and "title". fill registers one handler per key, each with a JSON read, a Parcel read and a
 * Parcel write. Every read interns a non-null result, and every write emits the field as one
 * string that the matching read consumes. The handler under "description" stores into the object
 * field gescription.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.PixelAudit;

public final class PixelAuditObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores clazz and always returns a new PixelAudit, cast unchecked to T.
     */
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new PixelAudit();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new PixelAudit[count];
    }

    @Override
    public void fill(Map map) {
        // The key and the name string say "description", but the field written and read is
        // gescription. Changing any of the three means keeping them in step here.
        map.put("description", new JacksonJsoner.FieldInfo<PixelAudit, String>() {

            @Override
            public void read(PixelAudit object, JsonParser parser, JsonNode root) throws IOException {
                object.gescription = parser.getValueAsString();
                // The guard keeps a null value from reaching intern, which would throw
                // NullPointerException.
                if (object.gescription != null) object.gescription = object.gescription.intern();
            }

            @Override
            public void read(PixelAudit object, Parcel parcel) {
                object.gescription = parcel.readString();
                if (object.gescription != null) object.gescription = object.gescription.intern();
            }

            @Override
            public void write(PixelAudit object, Parcel parcel) {
                parcel.writeString(object.gescription);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PixelAudit.description";
            }
        });
        map.put("link", new JacksonJsoner.FieldInfo<PixelAudit, String>() {

            @Override
            public void read(PixelAudit object, JsonParser parser, JsonNode root) throws IOException {
                object.link = parser.getValueAsString();
                // link is interned like the others, so equal links share one String instance.
                if (object.link != null) object.link = object.link.intern();
            }

            @Override
            public void read(PixelAudit object, Parcel parcel) {
                object.link = parcel.readString();
                if (object.link != null) object.link = object.link.intern();
            }

            @Override
            public void write(PixelAudit object, Parcel parcel) {
                parcel.writeString(object.link);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PixelAudit.link";
            }
        });
        map.put("title", new JacksonJsoner.FieldInfo<PixelAudit, String>() {

            @Override
            public void read(PixelAudit object, JsonParser parser, JsonNode root) throws IOException {
                object.title = parser.getValueAsString();
                // title follows the same null-guarded interning on both read paths.
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void read(PixelAudit object, Parcel parcel) {
                object.title = parcel.readString();
                if (object.title != null) object.title = object.title.intern();
            }

            @Override
            public void write(PixelAudit object, Parcel parcel) {
                parcel.writeString(object.title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.PixelAudit.title";
            }
        });
    }

    /**
     * Returns a fixed constant that does not depend on the fields.
     */
    @Override
    public int getCurrentVersion() {
        return -245865169;
    }
}
