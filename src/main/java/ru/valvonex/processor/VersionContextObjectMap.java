/*
 * Registers how a VersionContext is built and how its two nested model fields move from JSON, and
 * to and from a Parcel. fill puts one handler per field into the given map, keyed by the external
 * field name. Each handler reads the field from a JSON parser, reads it from a Parcel, or writes
 * it to a Parcel, and hands the nested object to JacksonJsoner.readObject or Serializer. create
 * and createArray supply the blank instance and the typed array that the handlers fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.VersionContext;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.WhoAmI;

public final class VersionContextObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * The requested class is ignored and a new VersionContext is returned under an unchecked cast,
     * so a caller asking for another type fails only where the result is assigned.
     */
    public <T> T create(Class<T> clazz) {
        return (T) new VersionContext();
    }

    public <T> T[] createArray(int size) {
        return (T[]) new VersionContext[size];
    }

    /**
     * Returns a fixed constant that is not computed from the fields registered in fill.
     */
    public int getCurrentVersion() {
        return 310823301;
    }

    public    void fill(Map mMap) {
        mMap.put("VersionInfo", new JacksonJsoner.FieldInfo<VersionContext, VersionInfo>() {
            public    void read(
                    VersionContext obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.VersionInfo= JacksonJsoner
                        .readObject(
                                jp, jnode, VersionInfo.class);
            }
            // This read must mirror write below, since both go through Serializer with
            // VersionInfo.class and the handler adds no marker of its own.
            public    void read(VersionContext obj, Parcel parcel) {
                obj.VersionInfo= Serializer.read(parcel, VersionInfo.class);
            }
            public    void write(VersionContext obj, Parcel parcel) {
                Serializer.write(parcel, obj.VersionInfo, VersionInfo.class);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.VersionContext.VersionInfo";
            }
        });
        mMap.put("WhoAmI", new JacksonJsoner.FieldInfo<VersionContext, WhoAmI>() {
            public    void read(
                    VersionContext obj, JsonParser jp, JsonNode jnode) throws IOException {
                obj.WhoAmI= JacksonJsoner
                        .readObject(
                                jp, jnode, WhoAmI.class);
            }
            public    void read(VersionContext obj, Parcel parcel) {
                obj.WhoAmI= Serializer.read(parcel, WhoAmI.class);
            }
            public    void write(VersionContext obj, Parcel parcel) {
                Serializer.write(parcel, obj.WhoAmI, WhoAmI.class);
            }

            @Override
            public  String getName() {
                return "ru.valvonex.models.VersionContext.WhoAmI";
            }
        });
    }
}
