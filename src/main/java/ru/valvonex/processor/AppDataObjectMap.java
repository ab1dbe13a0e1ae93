/*
 * Converts AppData between JSON and a Parcel. fill registers six handlers keyed by JSON name. Four
 * int fields use tryParseInteger and readInt/writeInt, and deviceId is a string that is interned
 * after reading. versionInfo is a nested object handed to the generic JacksonJsoner.readObject and
 * Serializer together with VersionInfo.class. create and createArray supply the AppData instances
 * and arrays that the handlers fill.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.player.model.AppData;

public final class AppDataObjectMap extends ru.valvonex.mapping.JacksonJsoner.ObjectMap<String, ru.valvonex.mapping.JacksonJsoner.IFieldInfo> {

	/**
	 * The Class argument is ignored and a new AppData is always returned under an unchecked cast
	 * to T.
	 */
	@Override
	public <T> T create(Class<T> object) {
		return (T) new AppData();
	}

    /**
     * Array slots start as null; a negative size throws NegativeArraySizeException.
     */
    @Override
	public <T> T[] createArray(int size) {
		return (T[]) new AppData[size];
	}

	@Override
	public void fill(Map map) {
		// Int entries pair tryParseInteger for JSON with readInt and writeInt for the Parcel, so
		// the Parcel read consumes exactly what the write produced.
		map.put("appVersion", new JacksonJsoner.FieldInfoInt<AppData>() {
			@Override
			public void read(AppData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.appVersion = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AppData object, Parcel parcel) {
				object.appVersion = parcel.readInt();
			}
			@Override
			public void write(AppData object, Parcel parcel) {
				parcel.writeInt(object.appVersion);
			}
			@Override
			public String getName() {
				return "ru.valvonex.player.model.AppData.appVersion";
			}
		});

		map.put("baseAppVersion", new JacksonJsoner.FieldInfoInt<AppData>() {
			@Override
			public void read(AppData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.baseAppVersion = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AppData object, Parcel parcel) {
				object.baseAppVersion = parcel.readInt();
			}
			@Override
			public void write(AppData object, Parcel parcel) {
				parcel.writeInt(object.baseAppVersion);
			}
			@Override
			public String getName() {
				return "ru.valvonex.player.model.AppData.baseAppVersion";
			}
		});

		map.put("castAppVersion", new JacksonJsoner.FieldInfoInt<AppData>() {
			@Override
			public void read(AppData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.castAppVersion = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AppData object, Parcel parcel) {
				object.castAppVersion = parcel.readInt();
			}
			@Override
			public void write(AppData object, Parcel parcel) {
				parcel.writeInt(object.castAppVersion);
			}
			@Override
			public String getName() {
				return "ru.valvonex.player.model.AppData.castAppVersion";
			}
		});

		map.put("castSubsite", new JacksonJsoner.FieldInfoInt<AppData>() {
			@Override
			public void read(AppData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.castSubsite = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AppData object, Parcel parcel) {
				object.castSubsite = parcel.readInt();
			}
			@Override
			public void write(AppData object, Parcel parcel) {
				parcel.writeInt(object.castSubsite);
			}
			@Override
			public String getName() {
				return "ru.valvonex.player.model.AppData.castSubsite";
			}
		});

		map.put("deviceId", new JacksonJsoner.FieldInfo<AppData, String>() {
			@Override
			public void read(AppData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				// getValueAsString can return null, for example on a JSON null, so intern is
				// called only behind the null check. Interning makes equal device ids share one
				// String instance.
				object.deviceId = parser.getValueAsString();
				if (object.deviceId != null) {
					object.deviceId = object.deviceId.intern();
				}
			}
			@Override
			public void read(AppData object, Parcel parcel) {
				// The Parcel path applies the same null check and interning, so objects read from
				// either source hold interned strings.
				object.deviceId = parcel.readString();
				if (object.deviceId != null) {
					object.deviceId = object.deviceId.intern();
				}
			}
			@Override
			public void write(AppData object, Parcel parcel) {
				parcel.writeString(object.deviceId);
			}
			@Override
			public String getName() {
				return "ru.valvonex.player.model.AppData.deviceId";
			}
		});

		// The nested object is not mapped field by field here. JSON reading is delegated to
		// readObject, which also receives the JsonNode. Parcel reading and writing are delegated
		// to Serializer. Each of these calls is given VersionInfo.class.
		map.put("versionInfo", new JacksonJsoner.FieldInfo<AppData, VersionInfo>() {
			@Override
			public void read(AppData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.versionInfo = JacksonJsoner.readObject(parser, node, VersionInfo.class);
			}
			@Override
			public void read(AppData object, Parcel parcel) {
				object.versionInfo = Serializer.read(parcel, VersionInfo.class);
			}
			@Override
			public void write(AppData object, Parcel parcel) {
				Serializer.write(parcel, object.versionInfo, VersionInfo.class);
			}
			@Override
			public String getName() {
				return "ru.valvonex.player.model.AppData.versionInfo";
			}
		});
	}

	/**
	 * Returns a fixed constant that is not computed from the registered fields.
	 */
	@Override
	public int getCurrentVersion() {
		return 1297793114;
	}
}
