/*
 * Maps the two String fields of VigoError, description and error, between JSON and a Parcel. fill
 * registers a handler for each JSON key. Each handler reads the value from a parser or a Parcel,
 * interns it unless it is null, writes it to a Parcel with writeString, and reports its full field
 * name.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.vigo.VigoError;

public final class VigoErrorObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public int getCurrentVersion() {
		return -95092022;
	}

	@Override
	public <T> T create(Class<T> clazz) {
		// Ignores clazz and always builds a VigoError, returned through an unchecked cast.
		return (T) new VigoError();
	}

	@Override
	public <T> T[] createArray(int capacity) {
		return (T[]) new VigoError[capacity];
	}

	@Override
	public void fill(Map mMap) {
		mMap.put("description", new JacksonJsoner.FieldInfo<VigoError , String >() {
			@Override
			public void read(VigoError obj, JsonParser parser, JsonNode node) throws IOException {
				obj.description = parser.getValueAsString();
				if (obj.description != null) { obj.description = obj.description.intern(); }
			}

			@Override
			public void read(VigoError obj, Parcel parcel) {
				obj.description = parcel.readString();
				if (obj.description != null) { obj.description = obj.description.intern(); }
			}

			@Override
			public void write(VigoError obj, Parcel parcel) {
				parcel.writeString(obj.description);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.vigo.VigoError.description";
			}});

		mMap.put("error", new JacksonJsoner.FieldInfo<VigoError , String >() {
			@Override
			public void read(VigoError obj, JsonParser parser, JsonNode node) throws IOException {
				obj.error = parser.getValueAsString();
				// The null check matters because getValueAsString yields null for a JSON null or a
				// non-scalar token, and calling intern on null would throw.
				if (obj.error != null) { obj.error = obj.error.intern(); }
			}

			@Override
			public void read(VigoError obj, Parcel parcel) {
				obj.error = parcel.readString();
				if (obj.error != null) { obj.error = obj.error.intern(); }
			}

			@Override
			public void write(VigoError obj, Parcel parcel) {
				parcel.writeString(obj.error);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.vigo.VigoError.error";
			}});

	}
}
