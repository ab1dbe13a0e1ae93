/*
 * Maps an IviCertificate field by field between JSON, parsed with Jackson, and the project's
 * Parcel format. fill registers twelve handlers keyed by JSON property name, and each handler
 * touches only its own field of the object passed in. Three kinds of value take different paths.
 * Enums go through JacksonJsoner.readEnum and Serializer's enum calls. Nested objects go through
 * readObject and Serializer.read or Serializer.write with an explicit class. Primitives and
 * strings are copied with matching parcel calls. create and createArray supply the blank
 * certificate or array that the handlers fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.CertificateType;
import ru.valvonex.models.billing.Discount;
import ru.valvonex.models.billing.ObjectType;
import ru.valvonex.models.billing.OwnershipType;
import ru.valvonex.models.billing.certificate.Controls;
import ru.valvonex.models.billing.certificate.IviCertificate;

@SuppressWarnings({"all"})
public final class IviCertificateObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    // clazz is unused; each call returns a new IviCertificate.
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new IviCertificate();
    }

    // Unchecked cast of an IviCertificate[] whose slots start as null.
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new IviCertificate[size];
    }

    // Each JSON property name used as a key here is spelled the same as the field it fills.
    @Override
    public void fill(Map map) {
        // For this enum field, JSON text is converted by readEnum, and parcels use Serializer's
        // enum pair, which takes the enum class only when reading.
        map.put("certificate_type", new JacksonJsoner.FieldInfo<IviCertificate, CertificateType>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.certificate_type";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                // readEnum receives whatever getValueAsString returns, so a JSON null or a
                // non-scalar token arrives as null, and a number such as 3 arrives as the text
                // "3".
                object.certificate_type = JacksonJsoner.readEnum(parser.getValueAsString(), CertificateType.class);
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.certificate_type = Serializer.readEnum(parcel, CertificateType.class);
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.certificate_type);
            }
        });
        // controls is a nested Controls object; the JSON read gets both the parser and rootNode,
        // while both parcel calls name Controls.class so the two directions agree on its type.
        map.put("controls", new JacksonJsoner.FieldInfo<IviCertificate, Controls>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.controls";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.controls = JacksonJsoner.readObject(parser, rootNode, Controls.class);
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.controls = Serializer.read(parcel, Controls.class);
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                Serializer.write(parcel, object.controls, Controls.class);
            }
        });
        map.put("currency", new JacksonJsoner.FieldInfo<IviCertificate, String>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.currency";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                // Currency text is interned only when non-null, so equal currency strings across
                // many certificates share one String instance.
                object.currency = parser.getValueAsString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.currency = parcel.readString();
                if (object.currency != null) object.currency = object.currency.intern();
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                parcel.writeString(object.currency);
            }
        });
        // discount_program follows the same nested-object pattern as controls, using
        // Discount.class in both parcel calls.
        map.put("discount_program", new JacksonJsoner.FieldInfo<IviCertificate, Discount>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.discount_program";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.discount_program = JacksonJsoner.readObject(parser, rootNode, Discount.class);
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.discount_program = Serializer.read(parcel, Discount.class);
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                Serializer.write(parcel, object.discount_program, Discount.class);
            }
        });
        // duration_days is an int: tryParseInteger from JSON, and readInt and writeInt for
        // parcels.
        map.put("duration_days", new JacksonJsoner.FieldInfoInt<IviCertificate>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.duration_days";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.duration_days = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.duration_days = parcel.readInt();
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                parcel.writeInt(object.duration_days);
            }
        });
        // finish_time is a long, so the parcel pair is readLong and writeLong; using the int pair
        // on only one side would make the value read back differently from how it was written.
        map.put("finish_time", new JacksonJsoner.FieldInfoLong<IviCertificate>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.finish_time";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.finish_time = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.finish_time = parcel.readLong();
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                parcel.writeLong(object.finish_time);
            }
        });
        map.put("key", new JacksonJsoner.FieldInfo<IviCertificate, String>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.key";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                // key is handled like the other strings: getValueAsString, then intern when
                // non-null.
                object.key = parser.getValueAsString();
                if (object.key != null) object.key = object.key.intern();
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.key = parcel.readString();
                if (object.key != null) object.key = object.key.intern();
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                parcel.writeString(object.key);
            }
        });
        map.put("message", new JacksonJsoner.FieldInfo<IviCertificate, String>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.message";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.message = parser.getValueAsString();
                if (object.message != null) object.message = object.message.intern();
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.message = parcel.readString();
                if (object.message != null) object.message = object.message.intern();
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                parcel.writeString(object.message);
            }
        });
        // object_id is an int field, copied with the same pattern as duration_days.
        map.put("object_id", new JacksonJsoner.FieldInfoInt<IviCertificate>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.object_id";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.object_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.object_id = parcel.readInt();
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                parcel.writeInt(object.object_id);
            }
        });
        // object_type and ownership_type reuse the enum pattern of certificate_type, each with its
        // own enum class on the JSON and parcel read sides.
        map.put("object_type", new JacksonJsoner.FieldInfo<IviCertificate, ObjectType>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.object_type";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.object_type = JacksonJsoner.readEnum(parser.getValueAsString(), ObjectType.class);
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.object_type = Serializer.readEnum(parcel, ObjectType.class);
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.object_type);
            }
        });
        map.put("ownership_type", new JacksonJsoner.FieldInfo<IviCertificate, OwnershipType>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.ownership_type";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.ownership_type = JacksonJsoner.readEnum(parser.getValueAsString(), OwnershipType.class);
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.ownership_type = Serializer.readEnum(parcel, OwnershipType.class);
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                Serializer.writeEnum(parcel, object.ownership_type);
            }
        });
        // price is a float: tryParseFloat from JSON and a readFloat and writeFloat pair for
        // parcels, so the parcel stores it at float width on both sides.
        map.put("price", new JacksonJsoner.FieldInfoFloat<IviCertificate>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.billing.certificate.IviCertificate.price";
            }

            @Override
            public void read(IviCertificate object, JsonParser parser, JsonNode rootNode) throws IOException {
                object.price = JacksonJsoner.tryParseFloat(parser);
            }

            @Override
            public void read(IviCertificate object, Parcel parcel) {
                object.price = parcel.readFloat();
            }

            @Override
            public void write(IviCertificate object, Parcel parcel) {
                parcel.writeFloat(object.price);
            }
        });
    }

    // Constant version value; this class never derives or compares it.
    @Override
    public int getCurrentVersion() {
        return -1047047336;
    }
}
