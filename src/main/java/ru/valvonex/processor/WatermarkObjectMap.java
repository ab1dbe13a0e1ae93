/*
 * Tells the mapping layer how to create Watermark objects and move three of their fields between
 * JSON, read through a Jackson parser, and a Parcel. fill registers one handler per JSON key: an
 * int duration, an array of ContentFile objects and a WatermarkPosition enum. The array and enum
 * handlers pass element and constant conversion to the shared JacksonJsoner and Serializer helpers
 * instead of doing it here.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.models.content.WatermarkPosition;
import ru.valvonex.models.files.ContentFile;

public final class WatermarkObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    @Override
    public <T> T create(final Class<T> clazz) {
        // The clazz argument is ignored; the result is always a fresh Watermark.
        return (T) new Watermark();
    }

    @Override
    public <T> T[] createArray(final int size) {
        return (T[]) new Watermark[size];
    }

    @Override
    public void fill(final Map map) {

        map.put("duration", new JacksonJsoner.FieldInfoInt<Watermark>() {
            @Override
            public void read(final Watermark instance, final JsonParser jp, final JsonNode object) throws IOException {
                instance.duration = JacksonJsoner.tryParseInteger(jp);
            }
            @Override
            public void read(final Watermark instance, final Parcel parcel) {
                instance.duration = parcel.readInt();
            }
            @Override
            public void write(final Watermark instance, final Parcel parcel) {
                parcel.writeInt(instance.duration);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.content.Watermark.duration";
            }
        });
        map.put("files", new JacksonJsoner.FieldInfo<Watermark, ContentFile[]>() {
            @Override
            public void read(final Watermark instance, final JsonParser jp, final JsonNode object) throws IOException {
                // readArray yields a list, and toArray with a zero-length ContentFile array
                // returns a correctly typed array sized to that list. For example, three elements
                // give a ContentFile[3].
                instance.files = JacksonJsoner.readArray(jp, object, ContentFile.class).toArray(new ContentFile[0]);
            }
            @Override
            public void read(final Watermark instance, final Parcel parcel) {
                // The element class is passed on both read and write, keeping this call symmetric
                // with the writeArray call below.
                instance.files = Serializer.readArray(parcel, ContentFile.class);
            }
            @Override
            public void write(final Watermark instance, final Parcel parcel) {
                Serializer.writeArray(parcel, instance.files, ContentFile.class);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.content.Watermark.files";
            }
        });
        map.put("position", new JacksonJsoner.FieldInfo<Watermark, WatermarkPosition>() {
            @Override
            public void read(final Watermark instance, final JsonParser jp, final JsonNode object) throws IOException {
                // getValueAsString returns null for a JSON null, so readEnum receives null in that
                // case and decides the result itself.
                instance.position = JacksonJsoner.readEnum(jp.getValueAsString(), WatermarkPosition.class);
            }
            @Override
            public void read(final Watermark instance, final Parcel parcel) {
                instance.position = Serializer.readEnum(parcel, WatermarkPosition.class);
            }
            @Override
            public void write(final Watermark instance, final Parcel parcel) {
                Serializer.writeEnum(parcel, instance.position);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.content.Watermark.position";
            }
        });
    }
    
    @Override
    public int getCurrentVersion() {
        // A fixed constant handed to the mapping base class, as in the other object maps here.
        return -1701369081;
    }
    
}
