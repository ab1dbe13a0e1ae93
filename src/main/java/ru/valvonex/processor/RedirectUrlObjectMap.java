/*
 * Binds the JSON key redirect_url to the single String field of a RedirectUrl, reading it from
 * JSON or a Parcel, interning it when non-null, and writing it back to a Parcel.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.RedirectUrl;

public final class RedirectUrlObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * Ignores clazz and always returns a new RedirectUrl.
	 */
	@Override
	public @SuppressWarnings("unchecked")<T> T create(Class<T> clazz) {
		return (T) (new RedirectUrl());
	}

	@Override
	public @SuppressWarnings("unchecked")<T> T[] createArray(int length) {
		return (T[]) (new RedirectUrl[length]);
	}

	/**
	 * Registers the only FieldInfo, so every other key has no entry here.
	 */
	public void fill(Map map) {
		map.put("redirect_url", new JacksonJsoner.FieldInfo<RedirectUrl, String>() {
			public void read(RedirectUrl object, JsonParser jp, JsonNode node) throws IOException {
				object.redirect_url = jp.getValueAsString();
				// Skips intern when the value is null, which would otherwise throw a
				// NullPointerException.
				if (object.redirect_url != null) {
					object.redirect_url = object.redirect_url.intern();
				}
			}

			public void read(RedirectUrl object, Parcel parcel) {
				object.redirect_url = parcel.readString();
				if (object.redirect_url != null) {
					object.redirect_url = object.redirect_url.intern();
				}
			}

			public void write(RedirectUrl object, Parcel parcel) {
				parcel.writeString(object.redirect_url);
			}

			public String getName() {
				return "ru.valvonex.models.RedirectUrl.redirect_url";
			}
		});
	}

	/**
	 * Returns a fixed number for this mapping.
	 */
	@Override
	public int getCurrentVersion() {
		return 1195259493;
	}
}
