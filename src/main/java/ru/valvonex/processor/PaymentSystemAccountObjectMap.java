/*
 * Maps the JSON keys of a PaymentSystemAccount to one handler per field, each able to read that
 * field from a Jackson parser, read it from a Parcel, or write it to a Parcel. create and
 * createArray supply the account instances and arrays a mapper fills. fill registers every handler
 * in the map it receives, so a caller drives a whole account by looking up handlers by JSON key.
 * Each handler touches only its own field. String values are interned on both read paths and
 * written out unchanged.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.PsKey;

/**
 * The map is keyed by JSON field name, and each value is a FieldInfo subclass bound to one field
 * of PaymentSystemAccount.
 */
public final class PaymentSystemAccountObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Returns a new PaymentSystemAccount whatever cls is; the cast is unchecked, so the caller
     * must ask for a type an account can be assigned to.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new PaymentSystemAccount();
    }

    /**
     * Allocates an array of the given length with every slot null for the caller to fill; a
     * negative size throws NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new PaymentSystemAccount[size];
    }

    /**
     * Registers nine handlers, one per JSON key; put replaces a handler already stored under the
     * same key, so calling fill twice on one map still leaves nine entries.
     */
    @Override
    public void fill(Map mMap) {
        mMap.put("bank_key", new JacksonJsoner.FieldInfo<PaymentSystemAccount, String>() {
            // getValueAsString yields null for a JSON null, so the null check guards intern(). A
            // non-null value is swapped for its pooled copy, so accounts with the same bank key
            // share one String instance.
            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemAccount.bank_key = pJsonParser.getValueAsString();
                if (pPaymentSystemAccount.bank_key != null) {
                    pPaymentSystemAccount.bank_key = pPaymentSystemAccount.bank_key.intern();
                }
            }

            // Same null-then-intern rule as the JSON path, so a string read back from a Parcel
            // ends up as the same pooled instance as one parsed from JSON.
            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pPaymentSystemAccount.bank_key = pParcel.readString();
                if (pPaymentSystemAccount.bank_key != null) {
                    pPaymentSystemAccount.bank_key = pPaymentSystemAccount.bank_key.intern();
                }
            }

            // Pairs with the Parcel read above: the string written here is the one that read
            // assigns back.
            @Override
            public void write(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pParcel.writeString(pPaymentSystemAccount.bank_key);
            }

            // Fully qualified field name, which differs from the JSON key this handler is stored
            // under.
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.bank_key";
            }
        });
        mMap.put("expires", new JacksonJsoner.FieldInfoLong<PaymentSystemAccount>() {
            // There is no null check here: expires takes whatever JacksonJsoner.tryParseLong
            // returns, while the Parcel side stores and restores the raw long.
            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemAccount.expires = JacksonJsoner.tryParseLong(pJsonParser);
            }

            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pPaymentSystemAccount.expires = pParcel.readLong();
            }

            @Override
            public void write(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pParcel.writeLong(pPaymentSystemAccount.expires);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.expires";
            }
        });
        // The JSON key is expiring but the Java field is isExpiring, so renaming either side means
        // keeping this entry in step.
        mMap.put("expiring", new JacksonJsoner.FieldInfoBoolean<PaymentSystemAccount>() {
            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemAccount.isExpiring = JacksonJsoner.tryParseBoolean(pJsonParser);
            }

            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                // Decodes the byte written below. 1 gives true, and every other byte gives false,
                // so a stray byte of 2 also reads back as false.
                pPaymentSystemAccount.isExpiring = pParcel.readByte() == 1;
            }

            @Override
            public void write(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                // The boolean travels as a single byte, 1 for true and 0 for false.
                pParcel.writeByte(pPaymentSystemAccount.isExpiring ? (byte) 1 : (byte) 0);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.expiring";
            }
        });
        // Same long handling as expires: JSON goes through tryParseLong, and the Parcel carries a
        // raw long.
        mMap.put("id", new JacksonJsoner.FieldInfoLong<PaymentSystemAccount>() {
            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemAccount.id = JacksonJsoner.tryParseLong(pJsonParser);
            }

            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pPaymentSystemAccount.id = pParcel.readLong();
            }

            @Override
            public void write(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pParcel.writeLong(pPaymentSystemAccount.id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.id";
            }
        });
        // The value is kept as a string and not parsed into a number or a time; it is interned on
        // read like the other string fields.
        mMap.put("last_successful_payment_time", new JacksonJsoner.FieldInfo<PaymentSystemAccount, String>() {
            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemAccount.last_successful_payment_time = pJsonParser.getValueAsString();
                if (pPaymentSystemAccount.last_successful_payment_time != null) {
                    pPaymentSystemAccount.last_successful_payment_time = pPaymentSystemAccount.last_successful_payment_time.intern();
                }
            }

            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pPaymentSystemAccount.last_successful_payment_time = pParcel.readString();
                if (pPaymentSystemAccount.last_successful_payment_time != null) {
                    pPaymentSystemAccount.last_successful_payment_time = pPaymentSystemAccount.last_successful_payment_time.intern();
                }
            }

            @Override
            public void write(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pParcel.writeString(pPaymentSystemAccount.last_successful_payment_time);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.last_successful_payment_time";
            }
        });
        mMap.put("ps_key", new JacksonJsoner.FieldInfo<PaymentSystemAccount, PsKey>() {
            // JacksonJsoner.readEnum gets the JSON text together with PsKey.class, so the lookup
            // targets the PsKey enum.
            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemAccount.ps_key = JacksonJsoner.readEnum(pJsonParser.getValueAsString(), PsKey.class);
            }

            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                // The Parcel side uses Serializer.readEnum and Serializer.writeEnum as a pair,
                // separate from the JSON enum reader above.
                pPaymentSystemAccount.ps_key = Serializer.readEnum(pParcel, PsKey.class);
            }

            @Override
            public void write(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                Serializer.writeEnum(pParcel, pPaymentSystemAccount.ps_key);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.ps_key";
            }
        });
        // Same null-check-then-intern handling as bank_key on both read paths.
        mMap.put("ps_title", new JacksonJsoner.FieldInfo<PaymentSystemAccount, String>() {
            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemAccount.ps_title = pJsonParser.getValueAsString();
                if (pPaymentSystemAccount.ps_title != null) {
                    pPaymentSystemAccount.ps_title = pPaymentSystemAccount.ps_title.intern();
                }
            }

            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pPaymentSystemAccount.ps_title = pParcel.readString();
                if (pPaymentSystemAccount.ps_title != null) {
                    pPaymentSystemAccount.ps_title = pPaymentSystemAccount.ps_title.intern();
                }
            }

            @Override
            public void write(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pParcel.writeString(pPaymentSystemAccount.ps_title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.ps_title";
            }
        });
        mMap.put("ps_type", new JacksonJsoner.FieldInfo<PaymentSystemAccount, String>() {
            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemAccount.ps_type = pJsonParser.getValueAsString();
                if (pPaymentSystemAccount.ps_type != null) {
                    pPaymentSystemAccount.ps_type = pPaymentSystemAccount.ps_type.intern();
                }
            }

            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pPaymentSystemAccount.ps_type = pParcel.readString();
                if (pPaymentSystemAccount.ps_type != null) {
                    pPaymentSystemAccount.ps_type = pPaymentSystemAccount.ps_type.intern();
                }
            }

            @Override
            public void write(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pParcel.writeString(pPaymentSystemAccount.ps_type);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.ps_type";
            }
        });
        // Same string handling again; the JSON key title and the Java field title match here.
        mMap.put("title", new JacksonJsoner.FieldInfo<PaymentSystemAccount, String>() {
            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, JsonParser pJsonParser, JsonNode pJsonNode) throws IOException {
                pPaymentSystemAccount.title = pJsonParser.getValueAsString();
                if (pPaymentSystemAccount.title != null) {
                    pPaymentSystemAccount.title = pPaymentSystemAccount.title.intern();
                }
            }

            @Override
            public void read(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pPaymentSystemAccount.title = pParcel.readString();
                if (pPaymentSystemAccount.title != null) {
                    pPaymentSystemAccount.title = pPaymentSystemAccount.title.intern();
                }
            }

            @Override
            public void write(PaymentSystemAccount pPaymentSystemAccount, Parcel pParcel) {
                pParcel.writeString(pPaymentSystemAccount.title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.billing.PaymentSystemAccount.title";
            }
        });
    }

    /**
     * Fixed constant reported as this map's version; fill does not derive it from the registered
     * fields.
     */
    @Override
    public int getCurrentVersion() {
        return -753070903;
    }
}
