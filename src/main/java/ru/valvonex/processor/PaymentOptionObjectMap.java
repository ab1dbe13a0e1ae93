/*
 * Maps the JSON keys of a PaymentOption record to handlers that read and write each field against
 * a Jackson parser and a Parcel. Besides strings, an int and two enums, it holds two nested
 * objects, which readObject decodes from JSON and Serializer reads and writes by class on the
 * Parcel side. fill registers one handler per key, and create and createArray supply the empty
 * targets. A Parcel write carries only the value and no key, so read order must match write order.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.CustomParams;
import ru.valvonex.models.billing.PaymentOption;
import ru.valvonex.models.billing.PaymentSystemAccount;
import ru.valvonex.models.billing.PsKey;
import ru.valvonex.models.billing.PsMethod;

public final class PaymentOptionObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * Unchecked cast of a PaymentOption array to T[], so the caller's T has to be PaymentOption or
	 * a supertype.
	 */
	@Override
	public <T> T[] createArray(int count) {
		return (T[]) new PaymentOption[count];
	}

	/**
	 * cl is not consulted, so a new PaymentOption is always returned.
	 */
	@Override
	public <T> T create(Class<T> cl) {
		return (T) new PaymentOption();
	}

	/**
	 * Puts into a raw map, so types are unchecked, and a repeated key replaces the earlier
	 * handler.
	 */
	@Override
	public void fill(Map mMap) {
		mMap.put("currency", new JacksonJsoner.FieldInfo<PaymentOption, String>() {
			@Override
			public void read(PaymentOption obj, JsonParser jp, JsonNode node) throws IOException {
				obj.currency = jp.getValueAsString();
				// Skips intern when the value is null, which a null JSON token can yield, since
				// intern on null throws NullPointerException.
				if (obj.currency != null) obj.currency = obj.currency.intern();
			}

			@Override
			public void read(PaymentOption obj, Parcel in) {
				obj.currency = in.readString();
				if (obj.currency != null) obj.currency = obj.currency.intern();
			}

			@Override
			public void write(PaymentOption obj, Parcel out) {
				out.writeString(obj.currency);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentOption.currency";
			}
		});
		mMap.put("discount_percent", new JacksonJsoner.FieldInfoInt<PaymentOption>() {
			@Override
			public void read(PaymentOption obj, JsonParser jp, JsonNode node) throws IOException {
				// Taken as an int with no range check in this handler, so a value such as 150 or
				// -5 is stored as given.
				obj.discount_percent = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(PaymentOption obj, Parcel in) {
				obj.discount_percent = in.readInt();
			}

			@Override
			public void write(PaymentOption obj, Parcel out) {
				out.writeInt(obj.discount_percent);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentOption.discount_percent";
			}
		});
		mMap.put("discount_program_title", new JacksonJsoner.FieldInfo<PaymentOption, String>() {
			@Override
			public void read(PaymentOption obj, JsonParser jp, JsonNode node) throws IOException {
				obj.discount_program_title = jp.getValueAsString();
				if (obj.discount_program_title != null) obj.discount_program_title = obj.discount_program_title.intern();
			}

			@Override
			public void read(PaymentOption obj, Parcel in) {
				obj.discount_program_title = in.readString();
				if (obj.discount_program_title != null) obj.discount_program_title = obj.discount_program_title.intern();
			}

			@Override
			public void write(PaymentOption obj, Parcel out) {
				out.writeString(obj.discount_program_title);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentOption.discount_program_title";
			}
		});
		mMap.put("payment_system_account", new JacksonJsoner.FieldInfo<PaymentOption, PaymentSystemAccount>() {
			@Override
			public void read(PaymentOption obj, JsonParser jp, JsonNode node) throws IOException {
				// Nested objects hand both the parser and the node to readObject, unlike the
				// scalar fields, which ignore the node.
				obj.payment_system_account = JacksonJsoner.readObject(jp, node, PaymentSystemAccount.class);
			}

			@Override
			public void read(PaymentOption obj, Parcel in) {
				// Serializer.read is given the class so it can build a PaymentSystemAccount from
				// the Parcel. The write below names the same class, so changing the field's type
				// means updating all three calls.
				obj.payment_system_account = Serializer.read(in, PaymentSystemAccount.class);
			}

			@Override
			public void write(PaymentOption obj, Parcel out) {
				Serializer.write(out, obj.payment_system_account, PaymentSystemAccount.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentOption.payment_system_account";
			}
		});
		mMap.put("price", new JacksonJsoner.FieldInfo<PaymentOption, String>() {
			@Override
			public void read(PaymentOption obj, JsonParser jp, JsonNode node) throws IOException {
				// Here price is a String, taken from getValueAsString and interned. PaymentInfo
				// keeps price as a float, so the same JSON key lands in different Java types in
				// the two classes.
				obj.price = jp.getValueAsString();
				if (obj.price != null) obj.price = obj.price.intern();
			}

			@Override
			public void read(PaymentOption obj, Parcel in) {
				obj.price = in.readString();
				if (obj.price != null) obj.price = obj.price.intern();
			}

			@Override
			public void write(PaymentOption obj, Parcel out) {
				out.writeString(obj.price);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentOption.price";
			}
		});
		mMap.put("ps_display_name", new JacksonJsoner.FieldInfo<PaymentOption, String>() {
			@Override
			public void read(PaymentOption obj, JsonParser jp, JsonNode node) throws IOException {
				obj.ps_display_name = jp.getValueAsString();
				if (obj.ps_display_name != null) obj.ps_display_name = obj.ps_display_name.intern();
			}

			@Override
			public void read(PaymentOption obj, Parcel in) {
				obj.ps_display_name = in.readString();
				if (obj.ps_display_name != null) obj.ps_display_name = obj.ps_display_name.intern();
			}

			@Override
			public void write(PaymentOption obj, Parcel out) {
				out.writeString(obj.ps_display_name);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentOption.ps_display_name";
			}
		});
		mMap.put("ps_key", new JacksonJsoner.FieldInfo<PaymentOption, PsKey>() {
			@Override
			public void read(PaymentOption obj, JsonParser jp, JsonNode node) throws IOException {
				// The enum is resolved from the token's string form by readEnum. The Parcel path
				// uses Serializer.readEnum and writeEnum and does not use that string.
				obj.ps_key = JacksonJsoner.readEnum(jp.getValueAsString(), PsKey.class);
			}

			@Override
			public void read(PaymentOption obj, Parcel in) {
				obj.ps_key = Serializer.readEnum(in, PsKey.class);
			}

			@Override
			public void write(PaymentOption obj, Parcel out) {
				Serializer.writeEnum(out, obj.ps_key);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentOption.ps_key";
			}
		});
		mMap.put("ps_method", new JacksonJsoner.FieldInfo<PaymentOption, PsMethod>() {
			@Override
			public void read(PaymentOption obj, JsonParser jp, JsonNode node) throws IOException {
				obj.ps_method = JacksonJsoner.readEnum(jp.getValueAsString(), PsMethod.class);
			}

			@Override
			public void read(PaymentOption obj, Parcel in) {
				obj.ps_method = Serializer.readEnum(in, PsMethod.class);
			}

			@Override
			public void write(PaymentOption obj, Parcel out) {
				Serializer.writeEnum(out, obj.ps_method);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentOption.ps_method";
			}
		});
		mMap.put("purchase_params", new JacksonJsoner.FieldInfo<PaymentOption, CustomParams>() {
			@Override
			public void read(PaymentOption obj, JsonParser jp, JsonNode node) throws IOException {
				// purchase_params is a nested CustomParams read from the parser and node together.
				// On the Parcel side it goes through Serializer with the same class on read and
				// write.
				obj.purchase_params = JacksonJsoner.readObject(jp, node, CustomParams.class);
			}

			@Override
			public void read(PaymentOption obj, Parcel in) {
				obj.purchase_params = Serializer.read(in, CustomParams.class);
			}

			@Override
			public void write(PaymentOption obj, Parcel out) {
				Serializer.write(out, obj.purchase_params, CustomParams.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentOption.purchase_params";
			}
		});
		mMap.put("user_price", new JacksonJsoner.FieldInfo<PaymentOption, String>() {
			@Override
			public void read(PaymentOption obj, JsonParser jp, JsonNode node) throws IOException {
				// user_price is text here, as price is, interned after reading, while PaymentInfo
				// parses user_price as a float.
				obj.user_price = jp.getValueAsString();
				if (obj.user_price != null) obj.user_price = obj.user_price.intern();
			}

			@Override
			public void read(PaymentOption obj, Parcel in) {
				obj.user_price = in.readString();
				if (obj.user_price != null) obj.user_price = obj.user_price.intern();
			}

			@Override
			public void write(PaymentOption obj, Parcel out) {
				out.writeString(obj.user_price);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PaymentOption.user_price";
			}
		});
	}

	/**
	 * Returns a fixed constant that the handlers in fill do not affect. Editing the field set does
	 * not change it by itself.
	 */
	@Override
	public int getCurrentVersion() {
		return -272527285;
	}
}
