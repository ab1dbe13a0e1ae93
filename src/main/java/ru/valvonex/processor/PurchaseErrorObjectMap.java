/*
 * Converts PurchaseError between JSON and a Parcel with two handlers registered in fill: an int
 * code read through tryParseInteger and a string message interned when non-null.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.billing.PurchaseError;

public final class PurchaseErrorObjectMap extends JacksonJsoner.ObjectMap<String,JacksonJsoner.IFieldInfo> {
	@Override
	@SuppressWarnings("unchecked")
	public <T> T create(Class<T> type) {
		// Always a fresh PurchaseError; the requested class is not consulted.
		return (T) new PurchaseError();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T[] createArray(int size) {
		return (T[])new PurchaseError[size];
	}

	@SuppressWarnings("unchecked,deprecation")
	public void fill(Map map) {
		map.put("code", new JacksonJsoner.FieldInfoInt<PurchaseError>() {
			@Override
			public void read(PurchaseError to, JsonParser jp, JsonNode node) throws IOException {
				to.code = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(PurchaseError to, Parcel in) {
				// Reads one Parcel int, matching the single writeInt in write below.
				to.code = in.readInt();
			}

			@Override
			public void write(PurchaseError from, Parcel out) {
				out.writeInt(from.code);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PurchaseError.code";
			}
		});
		map.put("message", new JacksonJsoner.FieldInfo<PurchaseError,String>() {
			@Override
			public void read(PurchaseError to, JsonParser jp, JsonNode node) throws IOException {
				to.message = jp.getValueAsString();
				if (to.message != null) to.message = to.message.intern();
			}

			@Override
			public void read(PurchaseError to, Parcel in) {
				to.message = in.readString();
				// The null check is needed because a missing message reads as null and intern
				// cannot be called on null.
				if (to.message != null) to.message = to.message.intern();
			}

			@Override
			public void write(PurchaseError from, Parcel out) {
				out.writeString(from.message);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.PurchaseError.message";
			}
		});
	}

	@Override
	public int getCurrentVersion() {
		// Fixed constant with no derivation in this class.
		return -1513615276;
	}
}
