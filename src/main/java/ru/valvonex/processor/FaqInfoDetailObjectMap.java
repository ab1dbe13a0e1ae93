/*
 * Registers handlers for FaqInfoDetail's two String fields, description and header, under their
 * JSON keys, and supplies the blank instances and arrays JacksonJsoner fills. Both handlers take
 * the same path: read the text from JSON or from a Parcel, intern it when present, and write it
 * back with writeString. The two handlers share no state, and each touches only its own field.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.faq.FaqInfoDetail;

public final class FaqInfoDetailObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

	@Override
	public <T> T create(Class<T> cls) {
		// Always a new FaqInfoDetail whatever cls names, so this map only fits that class.
		return (T) new FaqInfoDetail();
	}

	@Override
	public <T> T[] createArray(int length) {
		return (T[]) new FaqInfoDetail[length];
	}

	@Override
	public void fill(Map mMap) {
		mMap.put("description", new JacksonJsoner.FieldInfo<FaqInfoDetail, java.lang.String>() {

			@Override
			public void read(FaqInfoDetail object, JsonParser json, JsonNode node) throws IOException {
				object.description = json.getValueAsString();
				// The null check is needed because getValueAsString yields null when the JSON
				// value is null, an object or an array; interning lets equal texts share one
				// String instance.
				if (object.description != null) {
					object.description = object.description.intern();
				}
			}

			@Override
			public void read(FaqInfoDetail object, Parcel parcel) {
				object.description = parcel.readString();
				// Same null guard as the JSON path, so a stored null stays null instead of
				// throwing.
				if (object.description != null) {
					object.description = object.description.intern();
				}
			}

			@Override
			public void write(FaqInfoDetail object, Parcel parcel) {
				// Pairs with readString in read(FaqInfoDetail, Parcel) above; changing one side
				// means changing the other.
				parcel.writeString(object.description);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.faq.FaqInfoDetail.description";
			}

		});

		mMap.put("header", new JacksonJsoner.FieldInfo<FaqInfoDetail, java.lang.String>() {

			@Override
			public void read(FaqInfoDetail object, JsonParser json, JsonNode node) throws IOException {
				object.header = json.getValueAsString();
				if (object.header != null) {
					object.header = object.header.intern();
				}
			}

			@Override
			public void read(FaqInfoDetail object, Parcel parcel) {
				object.header = parcel.readString();
				if (object.header != null) {
					object.header = object.header.intern();
				}
			}

			@Override
			public void write(FaqInfoDetail object, Parcel parcel) {
				// Same writeString and readString pairing as description, applied to header.
				parcel.writeString(object.header);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.faq.FaqInfoDetail.header";
			}

		});

	}

	@Override
	public int getCurrentVersion() {
		return -95092022;
	}
}
