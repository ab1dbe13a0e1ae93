/*
 * Converts BillingCredits to and from JSON and a Parcel by registering one boolean field, credits,
 * which travels in the Parcel as a single byte.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.billing.BillingCredits;

public final class BillingCreditsObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Ignores cls and always returns a new BillingCredits. createArray below likewise returns
     * count null slots.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new BillingCredits();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new BillingCredits[count];
    }

    @Override
    public void fill(Map mMap) {
        // credits is written as byte 1 or 0. The Parcel read treats only 1 as true, so any other
        // stored byte comes back as false. The JSON side goes through tryParseBoolean.
        mMap.put("credits",new JacksonJsoner.FieldInfoBoolean<BillingCredits>() {
            @Override
            public void read(BillingCredits obj,JsonParser parser,JsonNode node) throws IOException {
                obj.credits = JacksonJsoner.tryParseBoolean(parser);
            }
            @Override
            public void read(BillingCredits obj,Parcel parcel) {
                obj.credits = parcel.readByte() == 1;
            }
            @Override
            public void write(BillingCredits obj,Parcel parcel) {
                parcel.writeByte((byte)(obj.credits ? 1 : 0));
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.billing.BillingCredits.credits";
            }
        });

    }

    @Override
    public int getCurrentVersion() {
        return 64711720;
    }

}
