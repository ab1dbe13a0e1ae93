/*
 * Binds the two JSON keys of a PromoImage to handlers that fill its string fields from JSON or a
 * Parcel and write them back to a Parcel. Both values are interned after reading when they are not
 * null. create and createArray supply a fresh PromoImage or a typed array.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.promo.PromoImage;

public final class PromoImageObjectMap extends JacksonJsoner.ObjectMap<String,JacksonJsoner.IFieldInfo> {

	/**
	 * The cls argument is ignored and a PromoImage is always returned under an unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T create(Class<T> cls) {
		return (T)new PromoImage();
	}

	@SuppressWarnings("unchecked")
	public final <T> T[] createArray(int size) {
		return (T[])new ru.valvonex.models.promo.PromoImage[size];
	}

	public final int getCurrentVersion() {
		return -95092022;
	}

	@SuppressWarnings("unchecked")
	public final void fill(Map mMap) {
		// The JSON key content_format fills the Java field contentFormat, while getName keeps the
		// JSON spelling.
		mMap.put("content_format", new JacksonJsoner.FieldInfo<PromoImage,String>() {
			public final void read(PromoImage input, JsonParser jp, JsonNode node) throws IOException {
				input.contentFormat = jp.getValueAsString();
				// The null check is required because calling intern on a null from
				// getValueAsString would throw.
				if (input.contentFormat != null) input.contentFormat = input.contentFormat.intern();
			}
			public final void read(PromoImage input, Parcel ba) {
				input.contentFormat = ba.readString();
				if (input.contentFormat != null) input.contentFormat = input.contentFormat.intern();
			}
			public final void write(PromoImage out, Parcel ba) {
				ba.writeString(out.contentFormat);
			}
			public final String getName() {
				return "ru.valvonex.models.promo.PromoImage.content_format";
			}
		});
		// Same read-then-intern pattern as content_format, with a matching readString/writeString
		// pair on the Parcel side.
		mMap.put("url", new JacksonJsoner.FieldInfo<PromoImage,String>() {
			public final void read(PromoImage input, JsonParser jp, JsonNode node) throws IOException {
				input.url = jp.getValueAsString();
				if (input.url != null) input.url = input.url.intern();
			}
			public final void read(PromoImage input, Parcel ba) {
				input.url = ba.readString();
				if (input.url != null) input.url = input.url.intern();
			}
			public final void write(PromoImage out, Parcel ba) {
				ba.writeString(out.url);
			}
			public final String getName() {
				return "ru.valvonex.models.promo.PromoImage.url";
			}
		});
	}
}
