/*
 * Maps the JSON keys of a PaymentInfo record to handlers that move each field between a Jackson
 * parser, a PaymentInfo object and a Parcel. fill puts one anonymous handler per key into the
 * caller's map. Each handler pairs a JSON read, a Parcel read and a Parcel write for its own
 * field, and getName gives the field's qualified name. create and createArray supply the empty
 * instances and arrays those handlers write into. A Parcel write emits only the bare value, with
 * no key or tag beside it, so a reader has to call the handlers in the same sequence the writer
 * used.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.PaymentInfo;
import ru.valvonex.models.billing.PsKey;
import ru.valvonex.models.billing.PsMethod;

public final class PaymentInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * Returns a PaymentInfo array typed as T[] through an unchecked cast, so the caller's T has to
	 * be PaymentInfo or a supertype, or using the result fails with ClassCastException. A count of
	 * 0 gives an empty array, and a negative count throws NegativeArraySizeException.
	 */
	@Override
	public <T> T[] createArray(int count) {
		return (T[]) new PaymentInfo[count];
	}

	/**
	 * The Class argument is ignored, so whatever is passed, a new PaymentInfo from its no-argument
	 * constructor comes back. Fields that no handler reads keep whatever that constructor leaves
	 * in them.
	 */
	@Override
	public <T> T create(Class<T> cl) {
		return (T) new PaymentInfo();
	}

	/**
	 * Puts into a raw Map, so the compiler checks neither key nor value types. Putting a key the
	 * map already holds replaces the earlier handler. Keys are the JSON names, which need not
	 * match the Java field name (see expiring).
	 */
	@Override
	public void fill(Map mMap) {
		mMap.put("account_id", new JacksonJsoner.FieldInfoLong<PaymentInfo>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				// Scalar fields ignore the node argument and take only the parser's current token.
				// The Parcel side carries the long with no presence marker.
				obj.account_id = JacksonJsoner.tryParseLong(jp);
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.account_id = in.readLong();
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				out.writeLong(obj.account_id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.account_id";
			}
		});
		mMap.put("bank_key", new JacksonJsoner.FieldInfo<PaymentInfo, String>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				obj.bank_key = jp.getValueAsString();
				// Interning lets equal strings decoded from many records share one instance. The
				// null check is needed because a null JSON value leaves bank_key null, and calling
				// intern on null would throw NullPointerException.
				if (obj.bank_key != null) obj.bank_key = obj.bank_key.intern();
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.bank_key = in.readString();
				// The Parcel path interns the same way, so a string is shared whether it came from
				// JSON or from a Parcel.
				if (obj.bank_key != null) obj.bank_key = obj.bank_key.intern();
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				out.writeString(obj.bank_key);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.bank_key";
			}
		});
		mMap.put("currency", new JacksonJsoner.FieldInfo<PaymentInfo, String>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				obj.currency = jp.getValueAsString();
				if (obj.currency != null) obj.currency = obj.currency.intern();
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.currency = in.readString();
				if (obj.currency != null) obj.currency = obj.currency.intern();
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				out.writeString(obj.currency);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.currency";
			}
		});
		mMap.put("expires", new JacksonJsoner.FieldInfoLong<PaymentInfo>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				obj.expires = JacksonJsoner.tryParseLong(jp);
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.expires = in.readLong();
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				out.writeLong(obj.expires);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.expires";
			}
		});
		mMap.put("expiring", new JacksonJsoner.FieldInfoBoolean<PaymentInfo>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				// The JSON key expiring fills the Java field isExpiring, so here the map key and
				// the getName suffix differ from the field name.
				obj.isExpiring = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				// Decodes the byte written below. Only 1 becomes true, and any other byte, such as
				// 0 or 2, becomes false.
				obj.isExpiring = in.readByte() == 1;
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				// Stores true as 1 and false as 0 in one byte, the form the Parcel read above
				// expects.
				out.writeByte((byte) (obj.isExpiring ? 1 : 0));
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.expiring";
			}
		});
		mMap.put("price", new JacksonJsoner.FieldInfoFloat<PaymentInfo>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				// In this class price and user_price are floats, read with tryParseFloat and
				// carried as floats in the Parcel. PaymentOption holds fields of the same names as
				// strings, so the two classes do not share a format for them.
				obj.price = JacksonJsoner.tryParseFloat(jp);
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.price = in.readFloat();
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				out.writeFloat(obj.price);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.price";
			}
		});
		mMap.put("ps_display_name", new JacksonJsoner.FieldInfo<PaymentInfo, String>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				obj.ps_display_name = jp.getValueAsString();
				if (obj.ps_display_name != null) obj.ps_display_name = obj.ps_display_name.intern();
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.ps_display_name = in.readString();
				if (obj.ps_display_name != null) obj.ps_display_name = obj.ps_display_name.intern();
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				out.writeString(obj.ps_display_name);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.ps_display_name";
			}
		});
		mMap.put("ps_key", new JacksonJsoner.FieldInfo<PaymentInfo, PsKey>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				// The JSON side resolves the enum from the token's string form through readEnum.
				// The Parcel side goes through Serializer.readEnum and writeEnum instead and never
				// uses that string.
				obj.ps_key = JacksonJsoner.readEnum(jp.getValueAsString(), PsKey.class);
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.ps_key = Serializer.readEnum(in, PsKey.class);
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				Serializer.writeEnum(out, obj.ps_key);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.ps_key";
			}
		});
		mMap.put("ps_method", new JacksonJsoner.FieldInfo<PaymentInfo, PsMethod>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				obj.ps_method = JacksonJsoner.readEnum(jp.getValueAsString(), PsMethod.class);
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.ps_method = Serializer.readEnum(in, PsMethod.class);
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				Serializer.writeEnum(out, obj.ps_method);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.ps_method";
			}
		});
		mMap.put("ps_type", new JacksonJsoner.FieldInfo<PaymentInfo, String>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				obj.ps_type = jp.getValueAsString();
				if (obj.ps_type != null) obj.ps_type = obj.ps_type.intern();
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.ps_type = in.readString();
				if (obj.ps_type != null) obj.ps_type = obj.ps_type.intern();
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				out.writeString(obj.ps_type);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.ps_type";
			}
		});
		mMap.put("title", new JacksonJsoner.FieldInfo<PaymentInfo, String>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				obj.title = jp.getValueAsString();
				if (obj.title != null) obj.title = obj.title.intern();
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.title = in.readString();
				if (obj.title != null) obj.title = obj.title.intern();
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				out.writeString(obj.title);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.title";
			}
		});
		mMap.put("user_price", new JacksonJsoner.FieldInfoFloat<PaymentInfo>() {
			@Override
			public void read(PaymentInfo obj, JsonParser jp, JsonNode node) throws IOException {
				obj.user_price = JacksonJsoner.tryParseFloat(jp);
			}

			@Override
			public void read(PaymentInfo obj, Parcel in) {
				obj.user_price = in.readFloat();
			}

			@Override
			public void write(PaymentInfo obj, Parcel out) {
				out.writeFloat(obj.user_price);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentInfo.user_price";
			}
		});
	}

	/**
	 * Returns a fixed constant that nothing here derives from the handlers. Adding or removing a
	 * key in fill leaves this value unchanged unless it is edited as well.
	 */
	@Override
	public int getCurrentVersion() {
		return -632330483;
	}
}
