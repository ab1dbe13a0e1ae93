/*
 * Maps VerimatrixToken's single token field between JSON and a Parcel, interning the string after
 * each read, and creates instances or arrays on request. It follows the same adapter pattern as
 * VerimatrixChallengeObjectMap.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.user.VerimatrixToken;

public final class VerimatrixTokenObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	public <T> T create(Class<T> cls) {
		// Ignores the class argument and always returns a new VerimatrixToken through an unchecked
		// cast.
		return (T) new VerimatrixToken();
	}

	public <T> T[] createArray(int size) {
		return (T[]) new VerimatrixToken[size];
	}

	@SuppressWarnings("unchecked")
	public void fill(final Map mMap) {
		mMap.put("token", new JacksonJsoner.FieldInfo<VerimatrixToken, String>() {
			@Override
			public void read(VerimatrixToken obj, JsonParser parser, JsonNode node) throws IOException {
				obj.token = parser.getValueAsString();
				// The null guard keeps intern from throwing when the JSON value is null.
				if (obj.token != null) obj.token = obj.token.intern();
			}

			@Override
			public void read(VerimatrixToken obj, Parcel parcel) {
				obj.token = parcel.readString();
				if (obj.token != null) obj.token = obj.token.intern();
			}

			@Override
			public void write(VerimatrixToken obj, Parcel parcel) {
				parcel.writeString(obj.token);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.VerimatrixToken.token";
			}
		});
	}

	public int getCurrentVersion() {
		// A fixed constant that differs from the one returned by VerimatrixChallengeObjectMap.
		return 1195259493;
	}
}
