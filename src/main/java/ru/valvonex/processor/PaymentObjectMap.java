/*
 * Binds the JSON keys of a Payment record to handlers that move each field between a Jackson
 * parser, a Payment object and a Parcel. fill adds one handler per key to the caller's map, and
 * create and createArray give the empty instances those handlers fill. Each Parcel write emits the
 * bare value with no key, so readers must call the handlers in the writer's order.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.Payment;

public final class PaymentObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * Unchecked cast of a Payment array to T[], so the caller's T has to accept Payment.
	 */
	@Override
	public <T> T[] createArray(int count) {
		return (T[]) new Payment[count];
	}

	/**
	 * Ignores cl and builds a Payment whatever class is passed.
	 */
	@Override
	public <T> T create(Class<T> cl) {
		return (T) new Payment();
	}

	@Override
	public void fill(Map mMap) {
		mMap.put("dateTime", new JacksonJsoner.FieldInfoInt<Payment>() {
			@Override
			public void read(Payment obj, JsonParser jp, JsonNode node) throws IOException {
				// dateTime is an int here, parsed with tryParseInteger and carried as a plain int
				// in the Parcel.
				obj.dateTime = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Payment obj, Parcel in) {
				obj.dateTime = in.readInt();
			}

			@Override
			public void write(Payment obj, Parcel out) {
				out.writeInt(obj.dateTime);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.Payment.dateTime";
			}
		});
		mMap.put("inappSignature", new JacksonJsoner.FieldInfo<Payment, String>() {
			@Override
			public void read(Payment obj, JsonParser jp, JsonNode node) throws IOException {
				obj.inappSignature = jp.getValueAsString();
				// intern is skipped for null, which a null JSON value or Parcel string can
				// produce, because calling it on null would throw.
				if (obj.inappSignature != null) obj.inappSignature = obj.inappSignature.intern();
			}

			@Override
			public void read(Payment obj, Parcel in) {
				obj.inappSignature = in.readString();
				if (obj.inappSignature != null) obj.inappSignature = obj.inappSignature.intern();
			}

			@Override
			public void write(Payment obj, Parcel out) {
				out.writeString(obj.inappSignature);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.Payment.inappSignature";
			}
		});
		mMap.put("inappSignedData", new JacksonJsoner.FieldInfo<Payment, String>() {
			@Override
			public void read(Payment obj, JsonParser jp, JsonNode node) throws IOException {
				obj.inappSignedData = jp.getValueAsString();
				if (obj.inappSignedData != null) obj.inappSignedData = obj.inappSignedData.intern();
			}

			@Override
			public void read(Payment obj, Parcel in) {
				obj.inappSignedData = in.readString();
				if (obj.inappSignedData != null) obj.inappSignedData = obj.inappSignedData.intern();
			}

			@Override
			public void write(Payment obj, Parcel out) {
				out.writeString(obj.inappSignedData);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.Payment.inappSignedData";
			}
		});
		mMap.put("isDelivered", new JacksonJsoner.FieldInfoInt<Payment>() {
			@Override
			public void read(Payment obj, JsonParser jp, JsonNode node) throws IOException {
				// isDelivered is an int, not a boolean. Its JSON value goes through the integer
				// parser, and the Parcel holds a full int rather than the single byte used for
				// boolean fields such as expiring in PaymentInfo.
				obj.isDelivered = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Payment obj, Parcel in) {
				obj.isDelivered = in.readInt();
			}

			@Override
			public void write(Payment obj, Parcel out) {
				out.writeInt(obj.isDelivered);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.Payment.isDelivered";
			}
		});
		mMap.put("productId", new JacksonJsoner.FieldInfo<Payment, String>() {
			@Override
			public void read(Payment obj, JsonParser jp, JsonNode node) throws IOException {
				obj.productId = jp.getValueAsString();
				if (obj.productId != null) obj.productId = obj.productId.intern();
			}

			@Override
			public void read(Payment obj, Parcel in) {
				obj.productId = in.readString();
				if (obj.productId != null) obj.productId = obj.productId.intern();
			}

			@Override
			public void write(Payment obj, Parcel out) {
				out.writeString(obj.productId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.Payment.productId";
			}
		});
	}

	/**
	 * Returns a fixed constant that is not computed from the handlers registered in fill.
	 */
	@Override
	public int getCurrentVersion() {
		return -849863429;
	}
}
