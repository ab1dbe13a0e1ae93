/*
 * Maps a billing-certificate Control to and from JSON and a Parcel. fill registers three handlers:
 * one for an Action enum converted from its JSON text, one for a nested ActionParams object passed
 * to JacksonJsoner.readObject and Serializer, and one for an interned caption string. create and
 * createArray supply the instances and arrays that the handlers fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.billing.certificate.Control;

public final class ControlObjectMap
        extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores cls and always returns a new Control; the cast is unchecked.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new Control();
    }

    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new Control[size];
    }

    /**
     * Returns a fixed constant that nothing in this class reads.
     */
    @Override
    public int getCurrentVersion() {
        return 1298250693;
    }

    @Override
    public void fill(Map fields) {
        // The Parcel side uses Serializer.readEnum and writeEnum for the Action value, and the two
        // must stay paired.
        fields.put("action", new JacksonJsoner.FieldInfo<Control, Action>() {
            @Override
            public void read(Control object, JsonParser parser, JsonNode jsonObject) throws IOException {
                // The enum is looked up from the token's text. A structured token or a JSON null
                // gives null from getValueAsString, and readEnum receives that null.
                object.action = JacksonJsoner.readEnum(parser.getValueAsString(), Action.class);
            }

            @Override
            public void read(Control object, Parcel in) {
                object.action = Serializer.readEnum(in, Action.class);
            }

            @Override
            public void write(Control object, Parcel dest) {
                Serializer.writeEnum(dest, object.action);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.Control.action";
            }
        });

        // ActionParams is handled as a nested object, with its class passed explicitly to every
        // read and write.
        fields.put("action_params", new JacksonJsoner.FieldInfo<Control, ActionParams>() {
            @Override
            public void read(Control object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.action_params = JacksonJsoner.readObject(parser, jsonObject, ActionParams.class);
            }

            @Override
            public void read(Control object, Parcel in) {
                object.action_params = Serializer.read(in, ActionParams.class);
            }

            @Override
            public void write(Control object, Parcel dest) {
                Serializer.write(dest, object.action_params, ActionParams.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.Control.action_params";
            }
        });

        fields.put("caption", new JacksonJsoner.FieldInfo<Control, String>() {
            @Override
            public void read(Control object, JsonParser parser, JsonNode jsonObject) throws IOException {
                // The caption is interned when it is non-null; a null caption is left as null
                // instead of calling intern on it.
                object.caption = parser.getValueAsString();
                if (object.caption != null) {
                    object.caption = object.caption.intern();
                }
            }

            @Override
            public void read(Control object, Parcel in) {
                object.caption = in.readString();
                if (object.caption != null) {
                    object.caption = object.caption.intern();
                }
            }

            @Override
            public void write(Control object, Parcel dest) {
                dest.writeString(object.caption);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.Control.caption";
            }
        });

    }
}
