/*
 * Builds RpcAdvContext objects and moves each of their fields between JSON and a Parcel. fill puts
 * one handler per key into the supplied map, and each handler pairs a JSON read, a Parcel read, a
 * Parcel write and a name for one field of the object it is given. create and createArray supply
 * the empty instances and arrays that those handlers fill. getCurrentVersion reports a fixed
 * number.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.PreviousData;
import ru.valvonex.models.rpc.RpcAdvContext;

/**
 * The handlers are anonymous classes with no fields of their own, so the only state a call touches
 * is the RpcAdvContext passed in, and one filled map can serve any number of objects.
 */
public final class RpcAdvContextObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * The value is a bare constant with nothing derived here, so editing it changes only what
     * callers of this method receive.
     */
    @Override
    public int getCurrentVersion() {
        return 1312525298;
    }

    /**
     * The cls argument is ignored and every call returns a new RpcAdvContext with default field
     * values. Because the cast to T is unchecked and erased, asking for an unrelated type fails
     * only where the caller assigns the result, with a ClassCastException.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new RpcAdvContext();
    }

    /**
     * Each put registers a handler under its wire key, and the key can differ from the Java field
     * it fills: adv_device_id fills advDeviceId, previous_campaigns fills prevCampaigns and
     * shown_campaign_ids fills campaignIds. Reusing a key would replace the earlier handler, since
     * Map.put keeps only the latest value.
     */
    @Override
    public void fill(Map mMap) {
        // Uses the int-specialised FieldInfoInt, so advVideoId is a primitive int and its Parcel
        // form is a single readInt and writeInt pair. Those two methods must stay symmetric so
        // that a written value reads back unchanged.
        mMap.put("advVideoId", new JacksonJsoner.FieldInfoInt<RpcAdvContext>() {

            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.advVideoId = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.advVideoId = parcel.readInt();
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                parcel.writeInt(object.advVideoId);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.advVideoId";
            }
        });
        // String fields follow one pattern: read as text, intern when non-null, and write
        // unchanged.
        mMap.put("adv_device_id", new JacksonJsoner.FieldInfo<RpcAdvContext, String>() {

            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                // Jackson's getValueAsString returns null for a JSON null or for a token that is
                // not a scalar, such as an object or array, so the field can end up null here.
                object.advDeviceId = parser.getValueAsString();
                // intern returns the pooled String with equal contents, so repeated device ids
                // share one instance. The null guard is required because calling intern on null
                // throws NullPointerException.
                if (object.advDeviceId != null) object.advDeviceId = object.advDeviceId.intern();
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.advDeviceId = parcel.readString();
                // Interning on the Parcel path as well means a value read from a parcel is the
                // same pooled instance as an equal value read from JSON.
                if (object.advDeviceId != null) object.advDeviceId = object.advDeviceId.intern();
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                parcel.writeString(object.advDeviceId);
            }

            @Override
            public String getName() {
                // The name joins the model's class name with the map key, not the Java field name,
                // so it ends in adv_device_id rather than advDeviceId.
                return "ru.valvonex.models.rpc.RpcAdvContext.adv_device_id";
            }
        });
        mMap.put("exclude_orders", new JacksonJsoner.FieldInfo<RpcAdvContext, int[]>() {

            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                // The JSON and Parcel sides use separate helpers, JacksonJsoner.readIntArray and
                // Serializer.readIntArray and writeIntArray. A change to the Parcel layout must be
                // made in both the Parcel read and the Parcel write, while the JSON read stays
                // independent.
                object.excludeOrders = JacksonJsoner.readIntArray(parser);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.excludeOrders = Serializer.readIntArray(parcel);
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                Serializer.writeIntArray(parcel, object.excludeOrders);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.exclude_orders";
            }
        });
        // The four previous_* entries share one shape. A nested PreviousData is read from JSON
        // with readObject, which also receives parentNode, and is read from or written to a Parcel
        // through Serializer with the class passed explicitly.
        mMap.put("previous_campaigns", new JacksonJsoner.FieldInfo<RpcAdvContext, PreviousData>() {

            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                // readObject is given PreviousData.class so the nested value is built as that type
                // rather than inferred.
                object.prevCampaigns = JacksonJsoner.readObject(parser, parentNode, PreviousData.class);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                // The Parcel read names the same class as the matching write below, so both sides
                // agree on the nested type.
                object.prevCampaigns = Serializer.read(parcel, PreviousData.class);
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                Serializer.write(parcel, object.prevCampaigns, PreviousData.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.previous_campaigns";
            }
        });
        mMap.put("previous_orders", new JacksonJsoner.FieldInfo<RpcAdvContext, PreviousData>() {

            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.prevOrders = JacksonJsoner.readObject(parser, parentNode, PreviousData.class);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.prevOrders = Serializer.read(parcel, PreviousData.class);
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                Serializer.write(parcel, object.prevOrders, PreviousData.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.previous_orders";
            }
        });
        mMap.put("previous_sites", new JacksonJsoner.FieldInfo<RpcAdvContext, PreviousData>() {

            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.prevSites = JacksonJsoner.readObject(parser, parentNode, PreviousData.class);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.prevSites = Serializer.read(parcel, PreviousData.class);
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                Serializer.write(parcel, object.prevSites, PreviousData.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.previous_sites";
            }
        });
        mMap.put("previous_videos", new JacksonJsoner.FieldInfo<RpcAdvContext, PreviousData>() {

            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.prevVideos = JacksonJsoner.readObject(parser, parentNode, PreviousData.class);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.prevVideos = Serializer.read(parcel, PreviousData.class);
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                Serializer.write(parcel, object.prevVideos, PreviousData.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.previous_videos";
            }
        });
        // The three shown_*_ids entries map to String[] fields named without the shown_ prefix:
        // campaignIds, orderIds and videoIds.
        mMap.put("shown_campaign_ids", new JacksonJsoner.FieldInfo<RpcAdvContext, String[]>() {

            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                // toArray(new String[0]) copies the elements that readArray produced into a new
                // String array; the zero-length argument lets toArray allocate one of exactly the
                // right size, so an empty JSON array gives a zero-length array. Unlike the single
                // string fields, these elements are not interned.
                object.campaignIds = JacksonJsoner.readArray(parser, parentNode, String.class).toArray(new String[0]);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                // Parcel arrays go through Serializer's string-array helpers as a pair, so the
                // read must match writeStringArray below.
                object.campaignIds = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                Serializer.writeStringArray(parcel, object.campaignIds);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.shown_campaign_ids";
            }
        });
        mMap.put("shown_order_ids", new JacksonJsoner.FieldInfo<RpcAdvContext, String[]>() {

            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.orderIds = JacksonJsoner.readArray(parser, parentNode, String.class).toArray(new String[0]);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.orderIds = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                Serializer.writeStringArray(parcel, object.orderIds);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.shown_order_ids";
            }
        });
        mMap.put("shown_video_ids", new JacksonJsoner.FieldInfo<RpcAdvContext, String[]>() {

            @Override
            public void read(RpcAdvContext object, JsonParser parser, JsonNode parentNode) throws IOException {
                object.videoIds = JacksonJsoner.readArray(parser, parentNode, String.class).toArray(new String[0]);
            }

            @Override
            public void read(RpcAdvContext object, Parcel parcel) {
                object.videoIds = Serializer.readStringArray(parcel);
            }

            @Override
            public void write(RpcAdvContext object, Parcel parcel) {
                Serializer.writeStringArray(parcel, object.videoIds);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.rpc.RpcAdvContext.shown_video_ids";
            }
        });
    }

    /**
     * Returns an array of count null slots typed as RpcAdvContext[]. A negative count throws
     * NegativeArraySizeException, and the unchecked cast fails at the caller if T is not
     * RpcAdvContext or one of its supertypes.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new RpcAdvContext[count];
    }
}
