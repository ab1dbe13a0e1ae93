/*
 * Maps the JSON keys of a PaymentSystemType to handlers for its three string fields: logo_dark,
 * logo_light and title. create and createArray supply instances and arrays, and fill registers the
 * handlers by JSON key. Each handler reads its field from a Jackson parser or a Parcel and interns
 * non-null values. The write side puts the field into a Parcel unchanged.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.PaymentSystemType;

public final class PaymentSystemTypeObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Returns a new PaymentSystemType whatever cls is; the unchecked cast relies on the caller
     * asking for a compatible type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new PaymentSystemType();
    }

    /**
     * The array comes back with every slot null, and a negative size throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new PaymentSystemType[size];
    }

    /**
     * Registers three handlers; a second fill on the same map replaces them under the same keys
     * instead of adding more.
     */
    @Override
    public void fill(Map mMap) {
        mMap.put("logo_dark", new JacksonJsoner.FieldInfo<PaymentSystemType, String>() {
            // Null from getValueAsString, as for a JSON null, is stored as is; any other value is
            // interned, so types sharing the same logo string share one instance.
            @Override
            public void read(PaymentSystemType pPaymentSystemType, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemType.logo_dark = pJsonParser.getValueAsString();
                if (pPaymentSystemType.logo_dark != null) {
                    pPaymentSystemType.logo_dark = pPaymentSystemType.logo_dark.intern();
                }
            }

            // Same null-then-intern rule as the JSON read, keeping Parcel-restored values pooled
            // as well.
            @Override
            public void read(PaymentSystemType pPaymentSystemType, Parcel pParcel) {
                pPaymentSystemType.logo_dark = pParcel.readString();
                if (pPaymentSystemType.logo_dark != null) {
                    pPaymentSystemType.logo_dark = pPaymentSystemType.logo_dark.intern();
                }
            }

            // Pairs with the Parcel read above, which assigns back the string written here.
            @Override
            public void write(PaymentSystemType pPaymentSystemType, Parcel pParcel) {
                pParcel.writeString(pPaymentSystemType.logo_dark);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.PaymentSystemType.logo_dark";
            }
        });
        // logo_light uses the same handling as logo_dark; the two fields are read and written
        // independently.
        mMap.put("logo_light", new JacksonJsoner.FieldInfo<PaymentSystemType, String>() {
            @Override
            public void read(PaymentSystemType pPaymentSystemType, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemType.logo_light = pJsonParser.getValueAsString();
                if (pPaymentSystemType.logo_light != null) {
                    pPaymentSystemType.logo_light = pPaymentSystemType.logo_light.intern();
                }
            }

            @Override
            public void read(PaymentSystemType pPaymentSystemType, Parcel pParcel) {
                pPaymentSystemType.logo_light = pParcel.readString();
                if (pPaymentSystemType.logo_light != null) {
                    pPaymentSystemType.logo_light = pPaymentSystemType.logo_light.intern();
                }
            }

            @Override
            public void write(PaymentSystemType pPaymentSystemType, Parcel pParcel) {
                pParcel.writeString(pPaymentSystemType.logo_light);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.PaymentSystemType.logo_light";
            }
        });
        // title is handled like the two logo fields.
        mMap.put("title", new JacksonJsoner.FieldInfo<PaymentSystemType, String>() {
            @Override
            public void read(PaymentSystemType pPaymentSystemType, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemType.title = pJsonParser.getValueAsString();
                if (pPaymentSystemType.title != null) {
                    pPaymentSystemType.title = pPaymentSystemType.title.intern();
                }
            }

            @Override
            public void read(PaymentSystemType pPaymentSystemType, Parcel pParcel) {
                pPaymentSystemType.title = pParcel.readString();
                if (pPaymentSystemType.title != null) {
                    pPaymentSystemType.title = pPaymentSystemType.title.intern();
                }
            }

            @Override
            public void write(PaymentSystemType pPaymentSystemType, Parcel pParcel) {
                pParcel.writeString(pPaymentSystemType.title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.PaymentSystemType.title";
            }
        });
    }

    /**
     * Fixed constant reported as this map's version; it equals the value in
     * PaymentSystemObjectMap.
     */
    @Override
    public int getCurrentVersion() {
        return -245865169;
    }
}
