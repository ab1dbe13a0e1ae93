/*
 * Maps the three array fields of a PagerContainerContent, each an array of ShortContentInfo, to
 * handlers that read them from JSON and copy them to and from a Parcel. fill registers one
 * stateless handler per field under the bare field name. On the JSON path the array is built from
 * the collection that JacksonJsoner.readArray returns. On the Parcel path the whole array is
 * handed to Serializer together with the element class.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.PagerContainerContent;
import ru.valvonex.models.content.ShortContentInfo;

public final class PagerContainerContentObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Returns a constant; the shown code neither derives nor compares this value.
     */
    public int getCurrentVersion() {
        return -1249152997;
    }

    /**
     * cls is ignored, so the result is always a new PagerContainerContent, cast unchecked to T.
     */
    public <T> T create(Class<T> cls) {
        return (T) new PagerContainerContent();
    }

    public <T> T[] createArray(int size) {
        return (T[]) new PagerContainerContent[size];
    }

    /**
     * put overwrites any earlier handler under the same key, and the raw Map type leaves keys and
     * values unchecked.
     */
    public void fill(Map mMap) {
        mMap.put("mLastWatched", new JacksonJsoner.FieldInfo<PagerContainerContent, ShortContentInfo[]>() {
            public void read(PagerContainerContent object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // readArray parses elements of ShortContentInfo against the parent node. toArray
                // with a zero-length template allocates a new array sized to the element count, so
                // an empty collection gives a zero-length array.
                object.mLastWatched = JacksonJsoner.readArray(jp, nodeParent, ShortContentInfo.class).toArray(new ShortContentInfo[0]);

            }

            public void read(PagerContainerContent object, Parcel in) {
                // Serializer is given the element class so it can rebuild ShortContentInfo
                // objects; it must read back what writeArray below wrote for this field.
                object.mLastWatched = Serializer.readArray(in, ShortContentInfo.class);
            }

            public void write(PagerContainerContent object, Parcel out) {
                // Passes the same element class that readArray above expects, so the two stay
                // symmetric.
                Serializer.writeArray(out, object.mLastWatched, ShortContentInfo.class);
            }

            public String getName() {
                return "ru.valvonex.models.content.PagerContainerContent.mLastWatched";
            }
        });

        mMap.put("mQueue", new JacksonJsoner.FieldInfo<PagerContainerContent, ShortContentInfo[]>() {
            public void read(PagerContainerContent object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Same conversion as mLastWatched; the array is replaced wholesale, never merged
                // with an existing value.
                object.mQueue = JacksonJsoner.readArray(jp, nodeParent, ShortContentInfo.class).toArray(new ShortContentInfo[0]);

            }

            public void read(PagerContainerContent object, Parcel in) {
                object.mQueue = Serializer.readArray(in, ShortContentInfo.class);
            }

            public void write(PagerContainerContent object, Parcel out) {
                Serializer.writeArray(out, object.mQueue, ShortContentInfo.class);
            }

            public String getName() {
                return "ru.valvonex.models.content.PagerContainerContent.mQueue";
            }
        });

        mMap.put("mQueueRelated", new JacksonJsoner.FieldInfo<PagerContainerContent, ShortContentInfo[]>() {
            public void read(PagerContainerContent object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Same conversion again; each of the three fields is parsed on its own and they
                // share nothing.
                object.mQueueRelated = JacksonJsoner.readArray(jp, nodeParent, ShortContentInfo.class).toArray(new ShortContentInfo[0]);

            }

            public void read(PagerContainerContent object, Parcel in) {
                object.mQueueRelated = Serializer.readArray(in, ShortContentInfo.class);
            }

            public void write(PagerContainerContent object, Parcel out) {
                Serializer.writeArray(out, object.mQueueRelated, ShortContentInfo.class);
            }

            public String getName() {
                return "ru.valvonex.models.content.PagerContainerContent.mQueueRelated";
            }
        });
    }
}
