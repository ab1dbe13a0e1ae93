/*
 * Maps the two string fields of a PaymentCredentials, email and msisdn, to handlers that read them
 * from a JSON token or a Parcel and write them to a Parcel. Each read interns the non-null string,
 * so equal values read into many objects share one instance, while null stays null. fill registers
 * the handlers under the bare field names.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.user.PaymentCredentials;

public final class PaymentCredentialsObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    public int getCurrentVersion() {
        // Returns a constant; the shown code neither derives nor compares this value.
        return -95092022;
    }

    /**
     * cls is ignored, so the result is always a new PaymentCredentials, cast unchecked to T.
     */
    public <T> T create(Class<T> cls) {
        return (T) new PaymentCredentials();
    }

    /**
     * Gives an array of nulls; a negative size throws NegativeArraySizeException.
     */
    public <T> T[] createArray(int size) {
        return (T[]) new PaymentCredentials[size];
    }

    public void fill(Map mMap) {
        mMap.put("email", new JacksonJsoner.FieldInfo<PaymentCredentials, String>() {
            public void read(PaymentCredentials object, JsonParser jp, JsonNode nodeParent) throws IOException {
                // Jackson's getValueAsString returns null for a JSON null, so the field may be
                // null after this line.
                object.email = jp.getValueAsString();
                // The null check is needed because calling intern on null would throw
                // NullPointerException; a non-null value is swapped for the shared interned
                // instance.
                object.email = (object.email != null) ? object.email.intern() : null;
            }

            public void read(PaymentCredentials object, Parcel in) {
                object.email = in.readString();
                // Same interning as the JSON path, so strings read from a Parcel and from JSON end
                // up as the same shared instance.
                object.email = (object.email != null) ? object.email.intern() : null;
            }

            public void write(PaymentCredentials object, Parcel out) {
                // The value written is the one read back by readString above.
                out.writeString(object.email);
            }

            public String getName() {
                return "ru.valvonex.models.user.PaymentCredentials.email";
            }
        });

        mMap.put("msisdn", new JacksonJsoner.FieldInfo<PaymentCredentials, String>() {
            public void read(PaymentCredentials object, JsonParser jp, JsonNode nodeParent) throws IOException {
                object.msisdn = jp.getValueAsString();
                // Same null-guarded interning as for email.
                object.msisdn = (object.msisdn != null) ? object.msisdn.intern() : null;
            }

            public void read(PaymentCredentials object, Parcel in) {
                object.msisdn = in.readString();
                object.msisdn = (object.msisdn != null) ? object.msisdn.intern() : null;
            }

            public void write(PaymentCredentials object, Parcel out) {
                out.writeString(object.msisdn);
            }

            public String getName() {
                return "ru.valvonex.models.user.PaymentCredentials.msisdn";
            }
        });
    }
}
