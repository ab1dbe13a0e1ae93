/*
 * Converts AppKeysInfo between JSON and a Parcel. fill registers five handlers keyed by JSON name.
 * app_version and subsite are ints, read with tryParseInteger and copied with readInt/writeInt.
 * key, k1 and k2 are strings: they are read with getValueAsString or readString, interned when
 * non-null, and written with writeString. create and createArray supply the instances and arrays
 * those handlers fill.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.AppKeysInfo;

public final class AppKeysInfoObjectMap extends ru.valvonex.mapping.JacksonJsoner.ObjectMap<String, ru.valvonex.mapping.JacksonJsoner.IFieldInfo> {

	/**
	 * The Class argument is ignored and a new AppKeysInfo is always returned under an unchecked
	 * cast to T.
	 */
	@Override
	public <T> T create(Class<T> object) {
		return (T) new AppKeysInfo();
	}

    /**
     * Slots start as null; a negative size throws NegativeArraySizeException.
     */
    @Override
	public <T> T[] createArray(int size) {
		return (T[]) new AppKeysInfo[size];
	}

	@Override
	public void fill(Map map) {
		// The JsonNode argument is unused for scalar fields; the value comes from the parser's
		// current token.
		map.put("app_version", new JacksonJsoner.FieldInfoInt<AppKeysInfo>() {
			@Override
			public void read(AppKeysInfo object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.app_version = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AppKeysInfo object, Parcel parcel) {
				object.app_version = parcel.readInt();
			}
			@Override
			public void write(AppKeysInfo object, Parcel parcel) {
				parcel.writeInt(object.app_version);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.AppKeysInfo.app_version";
			}
		});

		map.put("k1", new JacksonJsoner.FieldInfo<AppKeysInfo, String>() {
			@Override
			public void read(AppKeysInfo object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				// A null result, such as for a JSON null, stays null. Only non-null strings are
				// interned, so repeated equal values share one instance.
				object.k1 = parser.getValueAsString();
				if (object.k1 != null) {
					object.k1 = object.k1.intern();
				}
			}
			@Override
			public void read(AppKeysInfo object, Parcel parcel) {
				object.k1 = parcel.readString();
				if (object.k1 != null) {
					object.k1 = object.k1.intern();
				}
			}
			@Override
			public void write(AppKeysInfo object, Parcel parcel) {
				// writeString receives the field as it is, null included; the reader's null check
				// covers a null coming back from readString.
				parcel.writeString(object.k1);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.AppKeysInfo.k1";
			}
		});

		map.put("k2", new JacksonJsoner.FieldInfo<AppKeysInfo, String>() {
			@Override
			public void read(AppKeysInfo object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.k2 = parser.getValueAsString();
				if (object.k2 != null) {
					object.k2 = object.k2.intern();
				}
			}
			@Override
			public void read(AppKeysInfo object, Parcel parcel) {
				object.k2 = parcel.readString();
				if (object.k2 != null) {
					object.k2 = object.k2.intern();
				}
			}
			@Override
			public void write(AppKeysInfo object, Parcel parcel) {
				parcel.writeString(object.k2);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.AppKeysInfo.k2";
			}
		});

		map.put("key", new JacksonJsoner.FieldInfo<AppKeysInfo, String>() {
			@Override
			public void read(AppKeysInfo object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.key = parser.getValueAsString();
				if (object.key != null) {
					object.key = object.key.intern();
				}
			}
			@Override
			public void read(AppKeysInfo object, Parcel parcel) {
				object.key = parcel.readString();
				if (object.key != null) {
					object.key = object.key.intern();
				}
			}
			@Override
			public void write(AppKeysInfo object, Parcel parcel) {
				parcel.writeString(object.key);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.AppKeysInfo.key";
			}
		});

		// subsite uses the same int pattern as app_version, with no range check applied.
		map.put("subsite", new JacksonJsoner.FieldInfoInt<AppKeysInfo>() {
			@Override
			public void read(AppKeysInfo object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.subsite = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AppKeysInfo object, Parcel parcel) {
				object.subsite = parcel.readInt();
			}
			@Override
			public void write(AppKeysInfo object, Parcel parcel) {
				parcel.writeInt(object.subsite);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.AppKeysInfo.subsite";
			}
		});
	}

	/**
	 * Returns a fixed constant that is not computed from the registered fields.
	 */
	@Override
	public int getCurrentVersion() {
		return -934438895;
	}
}
