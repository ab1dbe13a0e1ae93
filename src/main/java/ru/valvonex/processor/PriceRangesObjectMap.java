/*
 * Maps a PriceRanges between JSON and a Parcel. It has a currency string, an int
 * discount_on_cheapest_price, and two nested Price values, price and user_price. fill registers
 * one handler per key. The nested values are delegated: JSON reads go through
 * JacksonJsoner.readObject with Price.class, and Parcel reads and writes go through Serializer
 * with Price.class. The layout of a Price is therefore decided outside this class.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.Price;
import ru.valvonex.models.billing.PriceRanges;

/**
 * Ignores clazz and always returns a new PriceRanges; the unchecked cast fails only where the
 * result is used as another type.
 */
public final class PriceRangesObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new PriceRanges();
    }

    /**
     * count null slots; a negative count throws NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new PriceRanges[count];
    }

    @Override
    public void fill(Map map) {
        map.put("currency", new JacksonJsoner.FieldInfo<PriceRanges, String>() {

            @Override
            public void read(PriceRanges object, JsonParser parser, JsonNode root) throws IOException {
                object.currency = parser.getValueAsString();
                // The null guard keeps intern from throwing when currency is a JSON null;
                // interning lets equal currency strings share one instance.
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void read(PriceRanges object, Parcel parcel) {
                object.currency = parcel.readString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void write(PriceRanges object, Parcel parcel) {
                parcel.writeString(object.currency);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PriceRanges.currency";
            }
        });
        map.put("discount_on_cheapest_price", new JacksonJsoner.FieldInfoInt<PriceRanges>() {

            @Override
            public void read(PriceRanges object, JsonParser parser, JsonNode root) throws IOException {
                // discount_on_cheapest_price is a primitive int, so whatever tryParseInteger
                // returns is stored as an int.
                object.discount_on_cheapest_price = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(PriceRanges object, Parcel parcel) {
                // readInt must pair with writeInt below, one int each, or every later read in the
                // Parcel shifts.
                object.discount_on_cheapest_price = parcel.readInt();
            }

            @Override
            public void write(PriceRanges object, Parcel parcel) {
                parcel.writeInt(object.discount_on_cheapest_price);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PriceRanges.discount_on_cheapest_price";
            }
        });
        map.put("price", new JacksonJsoner.FieldInfo<PriceRanges, Price>() {

            @Override
            public void read(PriceRanges object, JsonParser parser, JsonNode root) throws IOException {
                // The parser and root are passed on so the nested Price is parsed from the current
                // position.
                object.price = JacksonJsoner.readObject(parser, root, Price.class);
            }

            @Override
            public void read(PriceRanges object, Parcel parcel) {
                // Serializer.read with Price.class must match Serializer.write with the same
                // class, so the nested bytes are consumed exactly and later reads stay aligned.
                object.price = Serializer.read(parcel, Price.class);
            }

            @Override
            public void write(PriceRanges object, Parcel parcel) {
                Serializer.write(parcel, object.price, Price.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PriceRanges.price";
            }
        });
        map.put("user_price", new JacksonJsoner.FieldInfo<PriceRanges, Price>() {

            @Override
            public void read(PriceRanges object, JsonParser parser, JsonNode root) throws IOException {
                // user_price is a separate Price read the same way as price, so each field gets
                // its own instance.
                object.user_price = JacksonJsoner.readObject(parser, root, Price.class);
            }

            @Override
            public void read(PriceRanges object, Parcel parcel) {
                object.user_price = Serializer.read(parcel, Price.class);
            }

            @Override
            public void write(PriceRanges object, Parcel parcel) {
                // Written through the same Serializer call as price; changing one of the pair
                // without the other breaks the Parcel layout.
                Serializer.write(parcel, object.user_price, Price.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PriceRanges.user_price";
            }
        });
    }

    /**
     * Returns a fixed constant, not computed from the fields.
     */
    @Override
    public int getCurrentVersion() {
        return -1697286518;
    }
}
