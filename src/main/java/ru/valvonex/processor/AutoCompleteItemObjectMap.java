/*
 * Converts AutoCompleteItem between JSON and a Parcel. fill registers an int handler for kind and
 * a string handler for title. Each handler reads from a Jackson parser or a Parcel and writes back
 * to a Parcel, working on instances made by create.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.AutoCompleteItem;

public final class AutoCompleteItemObjectMap extends ru.valvonex.mapping.JacksonJsoner.ObjectMap<String, ru.valvonex.mapping.JacksonJsoner.IFieldInfo> {

	/**
	 * Ignores the Class argument and always returns a new AutoCompleteItem under an unchecked
	 * cast.
	 */
	@Override
	public <T> T create(Class<T> object) {
		return (T) new AutoCompleteItem();
	}

    /**
     * Array slots start as null.
     */
    @Override
	public <T> T[] createArray(int size) {
		return (T[]) new AutoCompleteItem[size];
	}

	@Override
	public void fill(Map map) {
		map.put("kind", new JacksonJsoner.FieldInfoInt<AutoCompleteItem>() {
			@Override
			public void read(AutoCompleteItem object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.kind = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AutoCompleteItem object, Parcel parcel) {
				object.kind = parcel.readInt();
			}
			@Override
			public void write(AutoCompleteItem object, Parcel parcel) {
				parcel.writeInt(object.kind);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.AutoCompleteItem.kind";
			}
		});

		map.put("title", new JacksonJsoner.FieldInfo<AutoCompleteItem, String>() {
			@Override
			public void read(AutoCompleteItem object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				// A null from getValueAsString is left as null; other titles are interned so that
				// equal titles share one String instance.
				object.title = parser.getValueAsString();
				if (object.title != null) {
					object.title = object.title.intern();
				}
			}
			@Override
			public void read(AutoCompleteItem object, Parcel parcel) {
				object.title = parcel.readString();
				if (object.title != null) {
					object.title = object.title.intern();
				}
			}
			@Override
			public void write(AutoCompleteItem object, Parcel parcel) {
				parcel.writeString(object.title);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.AutoCompleteItem.title";
			}
		});
	}

	/**
	 * Returns a fixed constant that is not computed from the two registered fields.
	 */
	@Override
	public int getCurrentVersion() {
		return -1513615276;
	}
}
