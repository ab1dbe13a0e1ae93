/*
 * Binds the JSON keys of a User to its fields, and copies those fields to and from a Parcel. fill
 * registers one handler per key, typed by value kind. String handlers intern what they read, and
 * float and int handlers go through the JacksonJsoner tryParse helpers. Boolean handlers store a
 * single byte, and the two nested objects, PaymentCredentials and Properties, are handed to
 * JacksonJsoner.readObject and Serializer together with their class. Every handler offers the same
 * four operations (JSON read, Parcel read, Parcel write and a qualified name), so callers can
 * treat all nineteen keys alike.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.models.user.PaymentCredentials;
import ru.valvonex.models.user.Properties;
import ru.valvonex.models.user.User;

/**
 * The largest of these maps. It mixes String, float, int, boolean and nested object handlers in
 * one key map.
 */
public final class UserObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    @Override
    public <T> T create(Class<T> tClass) {
        // tClass is not consulted, and a new User is always returned. The unchecked cast moves any
        // type mismatch to a ClassCastException at the caller.
        return (T) new User();
    }

    @Override
    public <T> T[] createArray(int size) {
        // The backing array is a User[] regardless of T. Other element types raise
        // ArrayStoreException, and a negative size raises NegativeArraySizeException.
        return (T[]) new User[size];
    }

    @Override
    public void fill(final Map<String, JacksonJsoner.IFieldInfo> infoMap) {
        // Keys are registered in alphabetical order. Since Map.put overwrites, a duplicated key
        // would keep only its last handler.
        infoMap.put("avatar", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                // A JSON null, object or array makes getValueAsString return null, and that null
                // stays in the field after the guard below.
                object.avatar = parser.getValueAsString();
                if (object.avatar != null)
                    object.avatar = object.avatar.intern();
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                // Interning on the Parcel path matches the JSON path, so an avatar restored from a
                // Parcel shares instances with parsed ones.
                object.avatar = parcel.readString();
                if (object.avatar != null)
                    object.avatar = object.avatar.intern();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                // The field goes to writeString unchanged, null included.
                parcel.writeString(object.avatar);
            }
            @Override
            public String getName() {
                // The qualified name is the owner class and the field, not the JSON key. For this
                // key the two endings are identical.
                return "ru.valvonex.models.user.User.avatar";
            }
        });
            // A FieldInfoFloat handler: the value is a primitive float, so there is no null check
            // or interning.
            infoMap.put("basic", new JacksonJsoner.FieldInfoFloat<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                // Conversion of the current token is left to tryParseFloat. Its result lands
                // straight in a primitive field, so that helper alone decides what a missing or
                // malformed number becomes.
                object.basic = JacksonJsoner.tryParseFloat(parser);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                // readFloat here pairs with writeFloat below. A float written by write is read
                // back by the same-width call.
                object.basic = parcel.readFloat();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                // A primitive float cannot be null, so the value is always written even if JSON
                // never supplied it.
                parcel.writeFloat(object.basic);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.basic";
            }
        });
            // basic_currency is an ordinary interned String handler, separate from the float
            // handler registered under basic.
            infoMap.put("basic_currency", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.basic_currency = parser.getValueAsString();
                if (object.basic_currency != null)
                    object.basic_currency = object.basic_currency.intern();
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.basic_currency = parcel.readString();
                if (object.basic_currency != null)
                    object.basic_currency = object.basic_currency.intern();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.basic_currency);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.basic_currency";
            }
        });
            // The value is kept as the raw string from JSON with no date parsing, so any text
            // format passes through unchanged.
            infoMap.put("birthday", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.birthday = parser.getValueAsString();
                if (object.birthday != null)
                    object.birthday = object.birthday.intern();
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.birthday = parcel.readString();
                if (object.birthday != null)
                    object.birthday = object.birthday.intern();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.birthday);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.birthday";
            }
        });
            // bonus follows the same float path as basic: tryParseFloat for JSON, and readFloat
            // and writeFloat for the Parcel.
            infoMap.put("bonus", new JacksonJsoner.FieldInfoFloat<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.bonus = JacksonJsoner.tryParseFloat(parser);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.bonus = parcel.readFloat();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeFloat(object.bonus);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.bonus";
            }
        });
            // A FieldInfoInt handler. The JSON value goes through tryParseInteger, and the Parcel
            // side uses readInt and writeInt.
            infoMap.put("confirmed", new JacksonJsoner.FieldInfoInt<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                // Like the float helper, tryParseInteger decides the stored value for absent or
                // non-numeric input, since a primitive int field cannot hold null.
                object.confirmed = JacksonJsoner.tryParseInteger(parser);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.confirmed = parcel.readInt();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeInt(object.confirmed);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.confirmed";
            }
        });
            // This key shares its name with the SupportInfo email key, but the handler writes the
            // User field and reports a User-qualified name.
            infoMap.put("email", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.email = parser.getValueAsString();
                if (object.email != null)
                    object.email = object.email.intern();
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.email = parcel.readString();
                if (object.email != null)
                    object.email = object.email.intern();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.email);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.email";
            }
        });
            // email_real is stored as an int, not a boolean, so any integer from JSON is kept as
            // is rather than folded to true or false.
            infoMap.put("email_real", new JacksonJsoner.FieldInfoInt<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.email_real = JacksonJsoner.tryParseInteger(parser);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.email_real = parcel.readInt();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeInt(object.email_real);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.email_real";
            }
        });
            // firstname uses the interned String pattern, so identical first names across many
            // users share one String instance.
            infoMap.put("firstname", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.firstname = parser.getValueAsString();
                if (object.firstname != null)
                    object.firstname = object.firstname.intern();
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.firstname = parcel.readString();
                if (object.firstname != null)
                    object.firstname = object.firstname.intern();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.firstname);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.firstname";
            }
        });
            // gender is stored as a raw int via tryParseInteger, and the code attaches no meaning
            // to its values.
            infoMap.put("gender", new JacksonJsoner.FieldInfoInt<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.gender = JacksonJsoner.tryParseInteger(parser);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.gender = parcel.readInt();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeInt(object.gender);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.gender";
            }
        });
            // The numeric id is held in a primitive int. It is parsed like every other int field,
            // with no uniqueness check here.
            infoMap.put("id", new JacksonJsoner.FieldInfoInt<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.id = parcel.readInt();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeInt(object.id);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.id";
            }
        });
            // A FieldInfoBoolean handler. The JSON value passes through tryParseBoolean, and the
            // Parcel holds a single byte.
            infoMap.put("is_debug", new JacksonJsoner.FieldInfoBoolean<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.is_debug = JacksonJsoner.tryParseBoolean(parser);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                // Only a byte equal to 1 reads as true. A stored 0, or any other byte such as 2,
                // reads back as false.
                object.is_debug = (parcel.readByte() == 1);
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                // true is written as byte 1 and false as byte 0, which the read above turns back
                // into the same boolean.
                parcel.writeByte(object.is_debug ? (byte) 1 : (byte) 0);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.is_debug";
            }
        });
            // is_personalizable uses the same one-byte encoding as is_debug: 1 for true, 0 for
            // false.
            infoMap.put("is_personalizable", new JacksonJsoner.FieldInfoBoolean<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.is_personalizable = JacksonJsoner.tryParseBoolean(parser);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.is_personalizable = (parcel.readByte() == 1);
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeByte(object.is_personalizable ? (byte) 1 : (byte) 0);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.is_personalizable";
            }
        });
            // lastname is handled like firstname: read as text, interned when non-null, and
            // written unchanged.
            infoMap.put("lastname", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.lastname = parser.getValueAsString();
                if (object.lastname != null)
                    object.lastname = object.lastname.intern();
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.lastname = parcel.readString();
                if (object.lastname != null)
                    object.lastname = object.lastname.intern();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.lastname);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.lastname";
            }
        });
            // The msisdn field is kept as a String, so the value is preserved exactly as JSON sent
            // it.
            infoMap.put("msisdn", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.msisdn = parser.getValueAsString();
                if (object.msisdn != null)
                    object.msisdn = object.msisdn.intern();
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.msisdn = parcel.readString();
                if (object.msisdn != null)
                    object.msisdn = object.msisdn.intern();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.msisdn);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.msisdn";
            }
        });
            // The first nested object handler. The value type is PaymentCredentials rather than a
            // scalar, so the work is delegated instead of read token by token.
            infoMap.put("payment_credentials", new JacksonJsoner.FieldInfo<User, PaymentCredentials>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                // readObject receives the parser, the parent node and PaymentCredentials.class.
                // The field is assigned whatever that call returns, with no null check here.
                object.payment_credentials = JacksonJsoner.readObject(parser, parentNode, PaymentCredentials.class);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                // The Parcel path goes through Serializer.read with the same class that write
                // passes to Serializer.write. The two calls must keep naming the same type for the
                // restored object to match.
                object.payment_credentials = ru.valvonex.mapping.Serializer.read(parcel, PaymentCredentials.class);
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                // The whole nested object is written through Serializer.write. Passing the class
                // lets the read side above rebuild the same type.
                ru.valvonex.mapping.Serializer.write(parcel, object.payment_credentials, PaymentCredentials.class);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.payment_credentials";
            }
        });
            // Properties is the second nested object and follows the PaymentCredentials pattern
            // exactly, with Properties.class on every call.
            infoMap.put("properties", new JacksonJsoner.FieldInfo<User, Properties>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                // The parent node is forwarded along with the parser, as in the PaymentCredentials
                // handler.
                object.properties = JacksonJsoner.readObject(parser, parentNode, Properties.class);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.properties = ru.valvonex.mapping.Serializer.read(parcel, Properties.class);
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                ru.valvonex.mapping.Serializer.write(parcel, object.properties, Properties.class);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.properties";
            }
        });
            // session is an interned String like the other text fields. Its Parcel read and write
            // are symmetric with the JSON read.
            infoMap.put("session", new JacksonJsoner.FieldInfo<User, String>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                // A non-string session token such as an object yields null from getValueAsString,
                // which leaves the field null.
                object.session = parser.getValueAsString();
                if (object.session != null)
                    object.session = object.session.intern();
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                object.session = parcel.readString();
                if (object.session != null)
                    object.session = object.session.intern();
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                parcel.writeString(object.session);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.session";
            }
        });
            // subscribed is the last of the three boolean handlers and uses the same 1 or 0 byte
            // encoding.
            infoMap.put("subscribed", new JacksonJsoner.FieldInfoBoolean<User>() {
            @Override
            public void read(User object, JsonParser parser, JsonNode parentNode) throws java.io.IOException {
                object.subscribed = JacksonJsoner.tryParseBoolean(parser);
            }
            @Override
            public void read(User object, ru.valvonex.mapping.Parcel parcel) {
                // Any byte other than 1, including 0, gives false.
                object.subscribed = (parcel.readByte() == 1);
            }
            @Override
            public void write(User object, ru.valvonex.mapping.Parcel parcel) {
                // The ternary maps the boolean to exactly one of two byte values, so only 0 or 1
                // is ever written.
                parcel.writeByte(object.subscribed ? (byte) 1 : (byte) 0);
            }
            @Override
            public String getName() {
                return "ru.valvonex.models.user.User.subscribed";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        // A fixed version constant. It differs from the value shared by SubtitlesFileObjectMap and
        // SupportInfoObjectMap.
        return -1255220351;
    }
}
