/*
 * Maps the JSON keys of a PaymentSystem to handlers for its three string fields: key, method and
 * title. create and createArray provide instances and arrays. fill puts one handler per key into
 * the given map. Each handler reads its field from JSON or from a Parcel and interns non-null
 * results, and writes the field to a Parcel unchanged.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.PaymentSystem;

public final class PaymentSystemObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Returns a new PaymentSystem whatever cls is; the unchecked cast leaves it to the caller to
     * ask for a compatible type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new PaymentSystem();
    }

    /**
     * The new array has all slots null, and a negative size throws NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new PaymentSystem[size];
    }

    /**
     * Three entries keyed by JSON name; put overwrites an existing entry with the same key.
     */
    @Override
    public void fill(Map mMap) {
        mMap.put("key", new JacksonJsoner.FieldInfo<PaymentSystem, String>() {
            // A JSON null gives a null key, which skips intern(); a non-null key is replaced by
            // its pooled instance, so equal keys share one String.
            @Override
            public void read(PaymentSystem pPaymentSystem, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystem.key = pJsonParser.getValueAsString();
                if (pPaymentSystem.key != null) {
                    pPaymentSystem.key = pPaymentSystem.key.intern();
                }
            }

            // Mirrors the JSON read, so values from either source are interned the same way.
            @Override
            public void read(PaymentSystem pPaymentSystem, Parcel pParcel) {
                pPaymentSystem.key = pParcel.readString();
                if (pPaymentSystem.key != null) {
                    pPaymentSystem.key = pPaymentSystem.key.intern();
                }
            }

            // Pairs with the Parcel read above: the string written here is the one that read
            // restores.
            @Override
            public void write(PaymentSystem pPaymentSystem, Parcel pParcel) {
                pParcel.writeString(pPaymentSystem.key);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.PaymentSystem.key";
            }
        });
        // The method field follows the same read, intern and write pattern as key.
        mMap.put("method", new JacksonJsoner.FieldInfo<PaymentSystem, String>() {
            @Override
            public void read(PaymentSystem pPaymentSystem, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystem.method = pJsonParser.getValueAsString();
                if (pPaymentSystem.method != null) {
                    pPaymentSystem.method = pPaymentSystem.method.intern();
                }
            }

            @Override
            public void read(PaymentSystem pPaymentSystem, Parcel pParcel) {
                pPaymentSystem.method = pParcel.readString();
                if (pPaymentSystem.method != null) {
                    pPaymentSystem.method = pPaymentSystem.method.intern();
                }
            }

            @Override
            public void write(PaymentSystem pPaymentSystem, Parcel pParcel) {
                pParcel.writeString(pPaymentSystem.method);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.PaymentSystem.method";
            }
        });
        mMap.put("title", new JacksonJsoner.FieldInfo<PaymentSystem, String>() {
            @Override
            public void read(PaymentSystem pPaymentSystem, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystem.title = pJsonParser.getValueAsString();
                if (pPaymentSystem.title != null) {
                    pPaymentSystem.title = pPaymentSystem.title.intern();
                }
            }

            @Override
            public void read(PaymentSystem pPaymentSystem, Parcel pParcel) {
                pPaymentSystem.title = pParcel.readString();
                if (pPaymentSystem.title != null) {
                    pPaymentSystem.title = pPaymentSystem.title.intern();
                }
            }

            @Override
            public void write(PaymentSystem pPaymentSystem, Parcel pParcel) {
                pParcel.writeString(pPaymentSystem.title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.PaymentSystem.title";
            }
        });
    }

    /**
     * Fixed constant reported as this map's version; PaymentSystemTypeObjectMap returns the same
     * value.
     */
    @Override
    public int getCurrentVersion() {
        return -245865169;
    }
}
