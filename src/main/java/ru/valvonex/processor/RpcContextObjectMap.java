/*
 * Builds RpcContext objects and moves each of their fields between JSON and a Parcel. fill puts
 * one handler per key into the supplied map, and each handler reads one field from JSON, reads and
 * writes it on a Parcel, and reports a name for it. The fields fall into three groups: primitive
 * ints handled by FieldInfoInt, strings that are interned after reading, and two structured
 * values, an int array and a nested VersionInfo. create and createArray provide the empty
 * instances and arrays that the handlers fill, and getCurrentVersion returns a fixed number.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.rpc.RpcContext;

/**
 * The handlers keep no state of their own; every read or write acts only on the RpcContext
 * argument, so the filled map can be shared across objects.
 */
public final class RpcContextObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * A plain constant returned unchanged on every call; nothing in this class computes or checks
     * it.
     */
    @Override
    public int getCurrentVersion() {
        return 737663534;
    }

    /**
     * cls is ignored, so the result is always a fresh RpcContext with default field values. The
     * unchecked cast means a caller expecting an unrelated type gets a ClassCastException at its
     * own assignment, not here.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new RpcContext();
    }

    /**
     * Keys are the wire names. Most match their Java fields exactly, such as actualAppVersion and
     * contentid, but serial_video_ids fills serialVideoIds. A repeated key would replace the
     * earlier handler, because Map.put keeps the last value.
     */
    @Override
    public void fill(Map mMap) {
        // The six int entries that start here, actualAppVersion through contentid, all use
        // FieldInfoInt. Each one stores into a primitive int and moves as one readInt and writeInt
        // pair on the Parcel.
        mMap.put("actualAppVersion", new JacksonJsoner.FieldInfoInt<RpcContext>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                // The JSON side goes through tryParseInteger rather than reading the token
                // directly, so all six int fields share one parsing path; changing that helper
                // changes every one of them.
                object.actualAppVersion = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                // The Parcel read must mirror the write below for each field so that a value
                // written by write reads back unchanged.
                object.actualAppVersion = parcel.readInt();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeInt(object.actualAppVersion);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.actualAppVersion";
            }
        });
        mMap.put("actualSubsiteId", new JacksonJsoner.FieldInfoInt<RpcContext>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.actualSubsiteId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.actualSubsiteId = parcel.readInt();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeInt(object.actualSubsiteId);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.actualSubsiteId";
            }
        });
        mMap.put("baseAppVersion", new JacksonJsoner.FieldInfoInt<RpcContext>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.baseAppVersion = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.baseAppVersion = parcel.readInt();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeInt(object.baseAppVersion);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.baseAppVersion";
            }
        });
        mMap.put("castAppVersion", new JacksonJsoner.FieldInfoInt<RpcContext>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.castAppVersion = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.castAppVersion = parcel.readInt();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeInt(object.castAppVersion);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.castAppVersion";
            }
        });
        mMap.put("castSubsiteId", new JacksonJsoner.FieldInfoInt<RpcContext>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.castSubsiteId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.castSubsiteId = parcel.readInt();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeInt(object.castSubsiteId);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.castSubsiteId";
            }
        });
        // contentid is the only int key in lower case, and its Java field uses the same spelling,
        // so the key and field still match.
        mMap.put("contentid", new JacksonJsoner.FieldInfoInt<RpcContext>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.contentid = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.contentid = parcel.readInt();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeInt(object.contentid);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.contentid";
            }
        });
        // The string entries that start here, device, iviuid, session, uid, urlPart and watchid,
        // all share one pattern: read as text, intern when non-null, write unchanged.
        mMap.put("device", new JacksonJsoner.FieldInfo<RpcContext, String>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                // getValueAsString gives null for a JSON null or for an object or array token,
                // which leaves the field null.
                object.device = parser.getValueAsString();
                // intern replaces the string with the pooled instance of equal contents, so
                // repeated values share one object. The null guard avoids the NullPointerException
                // that intern on null would raise.
                if (object.device != null) object.device = object.device.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.device = parcel.readString();
                // Interning on the Parcel path too means a value from a parcel and an equal value
                // from JSON end up as the same instance.
                if (object.device != null) object.device = object.device.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.device);
            }

            @Override
            public String getName() {
                // getName joins the model's class name with the map key. Here the two are
                // identical, but for serial_video_ids the name carries the key, not the field name
                // serialVideoIds.
                return "ru.valvonex.models.rpc.RpcContext.device";
            }
        });
        mMap.put("iviuid", new JacksonJsoner.FieldInfo<RpcContext, String>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.iviuid = parser.getValueAsString();
                if (object.iviuid != null) object.iviuid = object.iviuid.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.iviuid = parcel.readString();
                if (object.iviuid != null) object.iviuid = object.iviuid.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.iviuid);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.iviuid";
            }
        });
        // The key uses snake case while the field is serialVideoIds, so any rename must keep the
        // key string as it is to keep the same wire name.
        mMap.put("serial_video_ids", new JacksonJsoner.FieldInfo<RpcContext, int[]>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                // JSON uses JacksonJsoner.readIntArray while the Parcel uses Serializer's pair, so
                // the Parcel read and write must change together, and the JSON read can change on
                // its own.
                object.serialVideoIds = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.serialVideoIds = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.serialVideoIds);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.serial_video_ids";
            }
        });
        mMap.put("session", new JacksonJsoner.FieldInfo<RpcContext, String>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.session = parser.getValueAsString();
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.session = parcel.readString();
                if (object.session != null) object.session = object.session.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.session);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.session";
            }
        });
        mMap.put("uid", new JacksonJsoner.FieldInfo<RpcContext, String>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.uid = parser.getValueAsString();
                if (object.uid != null) object.uid = object.uid.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.uid = parcel.readString();
                if (object.uid != null) object.uid = object.uid.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.uid);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.uid";
            }
        });
        mMap.put("urlPart", new JacksonJsoner.FieldInfo<RpcContext, String>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.urlPart = parser.getValueAsString();
                if (object.urlPart != null) object.urlPart = object.urlPart.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.urlPart = parcel.readString();
                if (object.urlPart != null) object.urlPart = object.urlPart.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.urlPart);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.urlPart";
            }
        });
        // The nested VersionInfo is read from JSON with readObject, which receives parentNode and
        // the target class. It moves on the Parcel through Serializer.read and Serializer.write
        // with that same class.
        mMap.put("versionInfo", new JacksonJsoner.FieldInfo<RpcContext, VersionInfo>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.versionInfo = JacksonJsoner.readObject(parser, parentNode, VersionInfo.class);
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                // Passing VersionInfo.class on both the Parcel read and write keeps the two sides
                // agreeing on the nested type.
                object.versionInfo = Serializer.read(parcel, VersionInfo.class);
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                Serializer.write(parcel, object.versionInfo, VersionInfo.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.versionInfo";
            }
        });
        // watchid follows the same interned-string pattern as device, with the key and the field
        // spelled the same.
        mMap.put("watchid", new JacksonJsoner.FieldInfo<RpcContext, String>() {

            @Override
            public void read(RpcContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.watchid = parser.getValueAsString();
                if (object.watchid != null) object.watchid = object.watchid.intern();
            }

            @Override
            public void read(RpcContext object, Parcel parcel) {
                object.watchid = parcel.readString();
                if (object.watchid != null) object.watchid = object.watchid.intern();
            }

            @Override
            public void write(RpcContext object, Parcel parcel) {
                parcel.writeString(object.watchid);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcContext.watchid";
            }
        });
    }

    /**
     * Returns count null slots in an RpcContext[] for callers to fill. A negative count throws
     * NegativeArraySizeException, and a zero count gives an empty array.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new RpcContext[count];
    }
}
