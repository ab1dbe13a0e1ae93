/*
 * Maps the path string of an Image between JSON and parcel data, and builds Image instances and
 * arrays on request.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.Image;

@SuppressWarnings({"all"})
public final class ImageObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    // clazz is ignored; a new Image is returned on every call.
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new Image();
    }

    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new Image[size];
    }

    @Override
    public void fill(Map map) {
        map.put("path", new JacksonJsoner.FieldInfo<Image, String>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.Image.path";
            }

            @Override
            public void read(Image object, JsonParser parser, JsonNode rootNode) throws IOException {
                // getValueAsString gives null for a JSON null, object or array, and text for other
                // scalars; a non-null path is interned so equal paths share one String instance.
                object.path = parser.getValueAsString();
                if (object.path != null) object.path = object.path.intern();
            }

            @Override
            public void read(Image object, Parcel parcel) {
                // The parcel read applies the same null check before interning.
                object.path = parcel.readString();
                if (object.path != null) object.path = object.path.intern();
            }

            @Override
            public void write(Image object, Parcel parcel) {
                parcel.writeString(object.path);
            }
        });
    }

    // Constant version value, returned unchanged.
    @Override
    public int getCurrentVersion() {
        return 1195259493;
    }
}
