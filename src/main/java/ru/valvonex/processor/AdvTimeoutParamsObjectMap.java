/*
 * Converts the four int fields of AdvTimeoutParams between JSON and a Parcel. fill registers one
 * handler per field under its snake_case JSON key. Each handler parses the JSON value with
 * tryParseInteger and reads or writes the raw int with readInt and writeInt. create and
 * createArray supply the instances and arrays those handlers fill.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.adv.AdvTimeoutParams;

public final class AdvTimeoutParamsObjectMap extends ru.valvonex.mapping.JacksonJsoner.ObjectMap<String, ru.valvonex.mapping.JacksonJsoner.IFieldInfo> {

	/**
	 * The Class argument is ignored and a new AdvTimeoutParams is always returned under an
	 * unchecked cast to T.
	 */
	@Override
	public <T> T create(Class<T> object) {
		return (T) new AdvTimeoutParams();
	}

    /**
     * Returns an array of nulls of the given length; a negative size throws
     * NegativeArraySizeException.
     */
    @Override
	public <T> T[] createArray(int size) {
		return (T[]) new AdvTimeoutParams[size];
	}

	@Override
	public void fill(Map map) {
		// Each entry pairs a JSON read with a Parcel read and write that both use int, so a value
		// written by write comes back unchanged through read(parcel).
		map.put("adv_request_wait_time", new JacksonJsoner.FieldInfoInt<AdvTimeoutParams>() {
			@Override
			public void read(AdvTimeoutParams object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.adv_request_wait_time = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AdvTimeoutParams object, Parcel parcel) {
				object.adv_request_wait_time = parcel.readInt();
			}
			@Override
			public void write(AdvTimeoutParams object, Parcel parcel) {
				parcel.writeInt(object.adv_request_wait_time);
			}
			// getName gives the class-qualified field name, not the JSON key the entry is stored
			// under.
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvTimeoutParams.adv_request_wait_time";
			}
		});

		map.put("adv_show_wait_time", new JacksonJsoner.FieldInfoInt<AdvTimeoutParams>() {
			@Override
			public void read(AdvTimeoutParams object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.adv_show_wait_time = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AdvTimeoutParams object, Parcel parcel) {
				object.adv_show_wait_time = parcel.readInt();
			}
			@Override
			public void write(AdvTimeoutParams object, Parcel parcel) {
				parcel.writeInt(object.adv_show_wait_time);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvTimeoutParams.adv_show_wait_time";
			}
		});

		map.put("adv_wait_time", new JacksonJsoner.FieldInfoInt<AdvTimeoutParams>() {
			@Override
			public void read(AdvTimeoutParams object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.adv_wait_time = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AdvTimeoutParams object, Parcel parcel) {
				object.adv_wait_time = parcel.readInt();
			}
			@Override
			public void write(AdvTimeoutParams object, Parcel parcel) {
				parcel.writeInt(object.adv_wait_time);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvTimeoutParams.adv_wait_time";
			}
		});

		// number_of_attempts is handled exactly like the three wait-time entries. No range check
		// is applied here, so zero or negative values pass through as given.
		map.put("number_of_attempts", new JacksonJsoner.FieldInfoInt<AdvTimeoutParams>() {
			@Override
			public void read(AdvTimeoutParams object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.number_of_attempts = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AdvTimeoutParams object, Parcel parcel) {
				object.number_of_attempts = parcel.readInt();
			}
			@Override
			public void write(AdvTimeoutParams object, Parcel parcel) {
				parcel.writeInt(object.number_of_attempts);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvTimeoutParams.number_of_attempts";
			}
		});
	}

	/**
	 * Returns a fixed constant that is not computed from the fields registered above.
	 */
	@Override
	public int getCurrentVersion() {
		return -134229184;
	}
}
