/*
 * Maps Controls, a holder of two Control values named main and cancel, to and from JSON and a
 * Parcel. Both handlers pass the nested Control to JacksonJsoner.readObject when parsing and to
 * Serializer with Control.class for Parcel reads and writes. create and createArray supply the
 * instances and arrays that those handlers fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.certificate.Control;
import ru.valvonex.models.billing.certificate.Controls;

public final class ControlsObjectMap
        extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores cls and always returns a new Controls; the cast is unchecked.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new Controls();
    }

    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new Controls[size];
    }

    /**
     * Returns a fixed constant that nothing in this class reads.
     */
    @Override
    public int getCurrentVersion() {
        return 1038816640;
    }

    @Override
    public void fill(Map fields) {
        // cancel and main are handled the same way; only the field each handler sets differs, so a
        // change to one should be mirrored in the other.
        fields.put("cancel", new JacksonJsoner.FieldInfo<Controls, Control>() {
            @Override
            public void read(Controls object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.cancel = JacksonJsoner.readObject(parser, jsonObject, Control.class);
            }

            @Override
            public void read(Controls object, Parcel in) {
                object.cancel = Serializer.read(in, Control.class);
            }

            @Override
            public void write(Controls object, Parcel dest) {
                Serializer.write(dest, object.cancel, Control.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.Controls.cancel";
            }
        });

        fields.put("main", new JacksonJsoner.FieldInfo<Controls, Control>() {
            @Override
            public void read(Controls object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.main = JacksonJsoner.readObject(parser, jsonObject, Control.class);
            }

            @Override
            public void read(Controls object, Parcel in) {
                object.main = Serializer.read(in, Control.class);
            }

            @Override
            public void write(Controls object, Parcel dest) {
                Serializer.write(dest, object.main, Control.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.Controls.main";
            }
        });

    }
}
