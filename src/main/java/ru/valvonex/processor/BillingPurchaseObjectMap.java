/*
 * Converts BillingPurchase to and from JSON and a Parcel. It registers handlers for two int ids, a
 * string URL and an enum status. create and createArray supply instances, and fill keys each
 * handler by its JSON property name. The ints use readInt and writeInt, the URL is interned after
 * reading, and status is read from its JSON string form but goes through Serializer's enum helpers
 * for the Parcel. Each handler's Parcel read and write must use matching primitives.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.BillingObjectStatus;
import ru.valvonex.models.billing.BillingPurchase;

public final class BillingPurchaseObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Returns a new BillingPurchase whatever cls is. The cast to T is unchecked.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new BillingPurchase();
    }

    /**
     * Returns a BillingPurchase[] of count null slots. A negative count throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new BillingPurchase[count];
    }

    @Override
    public void fill(Map mMap) {
        // credit_id reads JSON through tryParseInteger and uses a 32-bit int slot in the Parcel.
        mMap.put("credit_id",new JacksonJsoner.FieldInfoInt<BillingPurchase>() {
            @Override
            public void read(BillingPurchase obj,JsonParser parser,JsonNode node) throws IOException {
                obj.credit_id = JacksonJsoner.tryParseInteger(parser);
            }
            @Override
            public void read(BillingPurchase obj,Parcel parcel) {
                obj.credit_id = parcel.readInt();
            }
            @Override
            public void write(BillingPurchase obj,Parcel parcel) {
                parcel.writeInt(obj.credit_id);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.billing.BillingPurchase.credit_id";
            }
        });
        // purchase_id has the same int handling as credit_id, with writeInt and readInt kept as a
        // pair.
        mMap.put("purchase_id",new JacksonJsoner.FieldInfoInt<BillingPurchase>() {
            @Override
            public void read(BillingPurchase obj,JsonParser parser,JsonNode node) throws IOException {
                obj.purchase_id = JacksonJsoner.tryParseInteger(parser);
            }
            @Override
            public void read(BillingPurchase obj,Parcel parcel) {
                obj.purchase_id = parcel.readInt();
            }
            @Override
            public void write(BillingPurchase obj,Parcel parcel) {
                parcel.writeInt(obj.purchase_id);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.billing.BillingPurchase.purchase_id";
            }
        });
        // redirect_url is stored as an interned string. A null value skips intern, because calling
        // intern on null would throw.
        mMap.put("redirect_url",new JacksonJsoner.FieldInfo<BillingPurchase,String>() {
            @Override
            public void read(BillingPurchase obj,JsonParser parser,JsonNode node) throws IOException {
                obj.redirect_url = parser.getValueAsString();
                if (obj.redirect_url != null) obj.redirect_url = obj.redirect_url.intern();
            }
            @Override
            public void read(BillingPurchase obj,Parcel parcel) {
                obj.redirect_url = parcel.readString();
                if (obj.redirect_url != null) obj.redirect_url = obj.redirect_url.intern();
            }
            @Override
            public void write(BillingPurchase obj,Parcel parcel) {
                parcel.writeString(obj.redirect_url);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.billing.BillingPurchase.redirect_url";
            }
        });
        // status arrives in JSON as text and is turned into a BillingObjectStatus by readEnum,
        // with the enum class passed explicitly. The Parcel side uses Serializer.writeEnum and
        // Serializer.readEnum as a pair, so changing one requires changing the other.
        mMap.put("status",new JacksonJsoner.FieldInfo<BillingPurchase, BillingObjectStatus>() {
            @Override
            public void read(BillingPurchase obj,JsonParser parser,JsonNode node) throws IOException {
                obj.status = JacksonJsoner.readEnum(parser.getValueAsString(), BillingObjectStatus.class);
            }
            @Override
            public void read(BillingPurchase obj,Parcel parcel) {
                obj.status = Serializer.readEnum(parcel, BillingObjectStatus.class);
            }
            @Override
            public void write(BillingPurchase obj,Parcel parcel) {
                Serializer.writeEnum(parcel, obj.status);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.billing.BillingPurchase.status";
            }
        });

    }

    /**
     * Returns a fixed constant for this map. Nothing here derives it from the fields.
     */
    @Override
    public int getCurrentVersion() {
        return 1376931469;
    }

}
