/*
 * Converts the four fields of AdditionalData between JSON and a Parcel. fill registers one
 * anonymous handler per JSON key in the map it is given. Each handler reads its field from a
 * Jackson parser, reads it from a Parcel, writes it to a Parcel, and reports a qualified field
 * name. For each field the Parcel read and write calls come in matching pairs (readInt/writeInt,
 * readString/writeString, readArray/writeArray), so a change to one side must be made on the
 * other. create and createArray supply the AdditionalData instances and arrays that the handlers
 * fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.AdditionalData;
import ru.valvonex.models.files.MediaFile;

public final class AdditionalDataObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public <T> T create(Class<T> clazz) {
		// The clazz argument is ignored, so this map always returns a fresh AdditionalData
		// whatever class is requested.
		return (T)new AdditionalData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] createArray(int size) {
		// The cast is unchecked. If a caller binds T to a type other than AdditionalData, a
		// ClassCastException is thrown where the result is stored in an array of that type.
		return (T[])new AdditionalData[size];
	}

	@Override
	public void fill(Map map) {
		// Keys are the JSON property names. The getName strings below give the Java field that
		// each key fills.
		map.put("duration", new JacksonJsoner.FieldInfoInt<AdditionalData>() {
			@Override
			public void read(AdditionalData obj, JsonParser jp, JsonNode node) throws IOException {
				// The int comes from the parser's current token through tryParseInteger. The node
				// argument is not used for this field.
				obj.duration = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(AdditionalData obj, Parcel parcel) {
				obj.duration = parcel.readInt();
			}

			@Override
			public void write(AdditionalData obj, Parcel parcel) {
				parcel.writeInt(obj.duration);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.AdditionalData.duration";
			}
		});
		map.put("files", new JacksonJsoner.FieldInfo<AdditionalData, MediaFile[]>() {
			@Override
			public void read(AdditionalData obj, JsonParser jp, JsonNode node) throws IOException {
				// toArray with a zero-length template allocates a MediaFile[] sized to the list
				// that readArray returns.
				obj.files = JacksonJsoner.readArray(jp, node, MediaFile.class).toArray(new MediaFile[0]);
			}

			@Override
			public void read(AdditionalData obj, Parcel parcel) {
				obj.files = Serializer.readArray(parcel, MediaFile.class);
			}

			@Override
			public void write(AdditionalData obj, Parcel parcel) {
				Serializer.writeArray(parcel, obj.files, MediaFile.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.AdditionalData.files";
			}
		});
		map.put("title", new JacksonJsoner.FieldInfo<AdditionalData, String>() {
			@Override
			public void read(AdditionalData obj, JsonParser jp, JsonNode node) throws IOException {
				obj.title = jp.getValueAsString();
				// A JSON null leaves title null. Any other string is interned, so repeated titles
				// share one instance.
				if (obj.title != null) obj.title = obj.title.intern();
			}

			@Override
			public void read(AdditionalData obj, Parcel parcel) {
				obj.title = parcel.readString();
				if (obj.title != null) obj.title = obj.title.intern();
			}

			@Override
			public void write(AdditionalData obj, Parcel parcel) {
				parcel.writeString(obj.title);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.AdditionalData.title";
			}
		});
		map.put("watchid", new JacksonJsoner.FieldInfo<AdditionalData, String>() {
			@Override
			public void read(AdditionalData obj, JsonParser jp, JsonNode node) throws IOException {
				obj.watchid = jp.getValueAsString();
				if (obj.watchid != null) obj.watchid = obj.watchid.intern();
			}

			@Override
			public void read(AdditionalData obj, Parcel parcel) {
				obj.watchid = parcel.readString();
				if (obj.watchid != null) obj.watchid = obj.watchid.intern();
			}

			@Override
			public void write(AdditionalData obj, Parcel parcel) {
				parcel.writeString(obj.watchid);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.AdditionalData.watchid";
			}
		});
	}

	/**
	 * Returns a fixed constant for this class. Each of the four maps here returns a different
	 * value.
	 */
	@Override
	public int getCurrentVersion() {
		return 1194821855;
	}
}
