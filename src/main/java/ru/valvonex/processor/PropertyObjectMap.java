/*
 * Converts Property records between JSON and a Parcel through four field handlers registered in
 * fill: two strings and two ints. Strings come from getValueAsString or Parcel.readString and are
 * interned when non-null; ints come from tryParseInteger or a Parcel int. Each write emits the
 * same kind of value its Parcel read expects.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.Property;

public final class PropertyObjectMap extends JacksonJsoner.ObjectMap<String,JacksonJsoner.IFieldInfo> {
	@Override
	@SuppressWarnings("unchecked")
	public <T> T create(Class<T> type) {
		// Always a fresh Property, whatever type is requested.
		return (T) new Property();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T[] createArray(int size) {
		return (T[])new Property[size];
	}

	@SuppressWarnings("unchecked,deprecation")
	public void fill(Map map) {
		map.put("property", new JacksonJsoner.FieldInfo<Property,String>() {
			@Override
			public void read(Property to, JsonParser jp, JsonNode node) throws IOException {
				to.property = jp.getValueAsString();
				// Interning makes repeated property strings share one instance; a null from JSON
				// is kept as null.
				if (to.property != null) to.property = to.property.intern();
			}

			@Override
			public void read(Property to, Parcel in) {
				to.property = in.readString();
				// The Parcel path applies the same null-checked interning as the JSON path, so
				// both sources yield equal results.
				if (to.property != null) to.property = to.property.intern();
			}

			@Override
			public void write(Property from, Parcel out) {
				out.writeString(from.property);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.Property.property";
			}
		});
		map.put("property_id", new JacksonJsoner.FieldInfoInt<Property>() {
			@Override
			public void read(Property to, JsonParser jp, JsonNode node) throws IOException {
				// property_id and value_id both read through tryParseInteger; its handling of a
				// non-numeric token lies in JacksonJsoner.
				to.property_id = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Property to, Parcel in) {
				to.property_id = in.readInt();
			}

			@Override
			public void write(Property from, Parcel out) {
				out.writeInt(from.property_id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.Property.property_id";
			}
		});
		map.put("value", new JacksonJsoner.FieldInfo<Property,String>() {
			@Override
			public void read(Property to, JsonParser jp, JsonNode node) throws IOException {
				to.value = jp.getValueAsString();
				if (to.value != null) to.value = to.value.intern();
			}

			@Override
			public void read(Property to, Parcel in) {
				to.value = in.readString();
				if (to.value != null) to.value = to.value.intern();
			}

			@Override
			public void write(Property from, Parcel out) {
				out.writeString(from.value);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.Property.value";
			}
		});
		map.put("value_id", new JacksonJsoner.FieldInfoInt<Property>() {
			@Override
			public void read(Property to, JsonParser jp, JsonNode node) throws IOException {
				to.value_id = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Property to, Parcel in) {
				to.value_id = in.readInt();
			}

			@Override
			public void write(Property from, Parcel out) {
				out.writeInt(from.value_id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.Property.value_id";
			}
		});
	}

	@Override
	public int getCurrentVersion() {
		// Fixed constant with no derivation in this class.
		return 222880704;
	}
}
