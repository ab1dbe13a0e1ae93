/*
 * Maps a GrootContentContext field by field between JSON, parcel data and a fresh instance. fill
 * registers six handlers keyed by JSON property name: one nested BaseContent object, one string
 * and four ints. The nested content goes to JacksonJsoner.readObject for JSON and to
 * Serializer.read and Serializer.write for parcels. Both directions pass BaseContent.class, so
 * data is read back under the same declared type it was written with. The string and int fields
 * are copied directly.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.BaseContent;
import ru.valvonex.models.content.GrootContentContext;

@SuppressWarnings({"all"})
public final class GrootContentContextObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    // clazz is not consulted; the result is a new GrootContentContext whatever class is passed.
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new GrootContentContext();
    }

    // Returns a GrootContentContext[] of the requested size behind an unchecked cast, with every
    // slot starting as null.
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new GrootContentContext[size];
    }

    @Override
    public void fill(Map map) {
        // content is declared as BaseContent, so nested reads and writes name BaseContent.class
        // rather than any subclass; only this JSON read uses rootNode, and the other handlers
        // ignore it.
        map.put("content", new JacksonJsoner.FieldInfo<GrootContentContext, BaseContent>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.GrootContentContext.content";
            }

            @Override
            public void read(GrootContentContext object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.content = JacksonJsoner.readObject(parser, rootNode, BaseContent.class);
            }

            @Override
            public void read(GrootContentContext object, Parcel parcel) {
                // Read and write pass the same class token; changing it on one side only would
                // make the parcel read expect a different type than the one written.
                object.content = Serializer.read(parcel, BaseContent.class);
            }

            @Override
            public void write(GrootContentContext object, Parcel parcel) {
                Serializer.write(parcel, object.content, BaseContent.class);
            }
        });
        // objectId, position, rotatorId and sectionPosition share one pattern: tryParseInteger
        // from JSON, and a matched readInt and writeInt pair for parcels.
        map.put("objectId", new JacksonJsoner.FieldInfoInt<GrootContentContext>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.GrootContentContext.objectId";
            }

            @Override
            public void read(GrootContentContext object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.objectId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(GrootContentContext object, Parcel parcel) {
                object.objectId = parcel.readInt();
            }

            @Override
            public void write(GrootContentContext object, Parcel parcel) {
                parcel.writeInt(object.objectId);
            }
        });
        map.put("objectIdPropName", new JacksonJsoner.FieldInfo<GrootContentContext, String>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.GrootContentContext.objectIdPropName";
            }

            @Override
            public void read(GrootContentContext object, JsonParser parser, JsonNode rootNode) throws IOException {
                // A null from getValueAsString, as for a JSON null or an object token, is stored
                // unchanged; only an actual string is interned.
                object.objectIdPropName = parser.getValueAsString();
                if (object.objectIdPropName != null) object.objectIdPropName = object.objectIdPropName.intern();
            }

            @Override
            public void read(GrootContentContext object, Parcel parcel) {
                // The parcel string gets the same null check before interning, so both read paths
                // yield canonical instances.
                object.objectIdPropName = parcel.readString();
                if (object.objectIdPropName != null) object.objectIdPropName = object.objectIdPropName.intern();
            }

            @Override
            public void write(GrootContentContext object, Parcel parcel) {
                parcel.writeString(object.objectIdPropName);
            }
        });
        map.put("position", new JacksonJsoner.FieldInfoInt<GrootContentContext>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.GrootContentContext.position";
            }

            @Override
            public void read(GrootContentContext object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.position = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(GrootContentContext object, Parcel parcel) {
                object.position = parcel.readInt();
            }

            @Override
            public void write(GrootContentContext object, Parcel parcel) {
                parcel.writeInt(object.position);
            }
        });
        map.put("rotatorId", new JacksonJsoner.FieldInfoInt<GrootContentContext>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.GrootContentContext.rotatorId";
            }

            @Override
            public void read(GrootContentContext object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.rotatorId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(GrootContentContext object, Parcel parcel) {
                object.rotatorId = parcel.readInt();
            }

            @Override
            public void write(GrootContentContext object, Parcel parcel) {
                parcel.writeInt(object.rotatorId);
            }
        });
        // sectionPosition is copied on its own, like position; neither field is computed from the
        // other.
        map.put("sectionPosition", new JacksonJsoner.FieldInfoInt<GrootContentContext>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.GrootContentContext.sectionPosition";
            }

            @Override
            public void read(GrootContentContext object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.sectionPosition = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(GrootContentContext object, Parcel parcel) {
                object.sectionPosition = parcel.readInt();
            }

            @Override
            public void write(GrootContentContext object, Parcel parcel) {
                parcel.writeInt(object.sectionPosition);
            }
        });
    }

    // The negative constant is returned as is; no other method here reads it.
    @Override
    public int getCurrentVersion() {
        return -1797927769;
    }
}
