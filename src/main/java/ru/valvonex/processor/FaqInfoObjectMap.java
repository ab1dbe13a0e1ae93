/*
 * Maps FaqInfo's JSON keys data and status to its fields and moves them through a Parcel. data is
 * an array of FaqInfoDetail: it comes from JSON through JacksonJsoner.readArray, and through a
 * Parcel with Serializer.readArray and writeArray, each given the element class. status is a plain
 * String, read, interned when present, and written with writeString.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.faq.FaqInfo;

public final class FaqInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

	@Override
	public <T> T create(Class<T> cls) {
		// cls is not consulted, and the result is always a fresh FaqInfo.
		return (T) new FaqInfo();
	}

	@Override
	public <T> T[] createArray(int length) {
		return (T[]) new FaqInfo[length];
	}

	@Override
	public void fill(Map mMap) {
		mMap.put("data", new JacksonJsoner.FieldInfo<FaqInfo, ru.valvonex.models.faq.FaqInfoDetail[]>() {

			@Override
			public void read(FaqInfo object, JsonParser json, JsonNode node) throws IOException {
				// readArray's result is copied with toArray into a new FaqInfoDetail array. The
				// zero-length argument only fixes the element type, and toArray allocates one of
				// the right size, so three parsed details give a length-3 array.
				object.data = JacksonJsoner.readArray(json, node, ru.valvonex.models.faq.FaqInfoDetail.class).toArray(new ru.valvonex.models.faq.FaqInfoDetail[0]);
			}

			@Override
			public void read(FaqInfo object, Parcel parcel) {
				// The element class here must stay the same as the one writeArray below is given,
				// so reads and writes agree on the element type.
				object.data = Serializer.readArray(parcel, ru.valvonex.models.faq.FaqInfoDetail.class);
			}

			@Override
			public void write(FaqInfo object, Parcel parcel) {
				Serializer.writeArray(parcel, object.data, ru.valvonex.models.faq.FaqInfoDetail.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.faq.FaqInfo.data";
			}

		});

		mMap.put("status", new JacksonJsoner.FieldInfo<FaqInfo, java.lang.String>() {

			@Override
			public void read(FaqInfo object, JsonParser json, JsonNode node) throws IOException {
				object.status = json.getValueAsString();
				// Guards against the null that getValueAsString returns for a JSON null, object or
				// array, because intern cannot take it.
				if (object.status != null) {
					object.status = object.status.intern();
				}
			}

			@Override
			public void read(FaqInfo object, Parcel parcel) {
				object.status = parcel.readString();
				if (object.status != null) {
					object.status = object.status.intern();
				}
			}

			@Override
			public void write(FaqInfo object, Parcel parcel) {
				parcel.writeString(object.status);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.faq.FaqInfo.status";
			}

		});

	}

	/**
	 * Fixed constant, not computed from the handlers registered above.
	 */
	@Override
	public int getCurrentVersion() {
		return -350260291;
	}
}
