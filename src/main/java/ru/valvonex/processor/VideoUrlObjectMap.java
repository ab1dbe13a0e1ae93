/*
 * Maps the six VideoUrl fields between JSON and a Parcel: three strings, a boolean, an int and a
 * byte array. fill places one handler per JSON key in the given map, and each handler pairs a JSON
 * reader with a Parcel reader and writer for one field. Strings are interned on read, and the
 * boolean is stored as a single 1 or 0 byte. On the Parcel side the byte array goes through
 * Serializer helpers, and on the JSON side through JacksonJsoner.readByteArray.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.files.VideoUrl;

public final class VideoUrlObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public int getCurrentVersion() {
		return -2114276020;
	}

	@Override
	public <T> T create(Class<T> clazz) {
		// Always returns a new VideoUrl. The clazz argument is ignored.
		return (T) new VideoUrl();
	}

	@Override
	public <T> T[] createArray(int capacity) {
		return (T[]) new VideoUrl[capacity];
	}

	@Override
	public void fill(Map mMap) {
		mMap.put("contentFormat", new JacksonJsoner.FieldInfo<VideoUrl , String >() {
			@Override
			public void read(VideoUrl obj, JsonParser parser, JsonNode node) throws IOException {
				obj.contentFormat = parser.getValueAsString();
				// Strings are interned so that equal values share one instance. The null guard
				// keeps intern from being called when the JSON value is null.
				if (obj.contentFormat != null) { obj.contentFormat = obj.contentFormat.intern(); }
			}

			@Override
			public void read(VideoUrl obj, Parcel parcel) {
				obj.contentFormat = parcel.readString();
				if (obj.contentFormat != null) { obj.contentFormat = obj.contentFormat.intern(); }
			}

			@Override
			public void write(VideoUrl obj, Parcel parcel) {
				parcel.writeString(obj.contentFormat);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.VideoUrl.contentFormat";
			}});

		mMap.put("contentLanguage", new JacksonJsoner.FieldInfo<VideoUrl , String >() {
			@Override
			public void read(VideoUrl obj, JsonParser parser, JsonNode node) throws IOException {
				obj.contentLanguage = parser.getValueAsString();
				if (obj.contentLanguage != null) { obj.contentLanguage = obj.contentLanguage.intern(); }
			}

			@Override
			public void read(VideoUrl obj, Parcel parcel) {
				obj.contentLanguage = parcel.readString();
				if (obj.contentLanguage != null) { obj.contentLanguage = obj.contentLanguage.intern(); }
			}

			@Override
			public void write(VideoUrl obj, Parcel parcel) {
				parcel.writeString(obj.contentLanguage);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.VideoUrl.contentLanguage";
			}});

		mMap.put("isExpired", new JacksonJsoner.FieldInfoBoolean<VideoUrl>() {
			@Override
			public void read(VideoUrl obj, JsonParser parser, JsonNode node) throws IOException {
				obj.isExpired = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(VideoUrl obj, Parcel parcel) {
				// Any byte other than 1 decodes as false, matching write's 1 for true and 0 for
				// false.
				obj.isExpired= parcel.readByte() == 1;
			}

			@Override
			public void write(VideoUrl obj, Parcel parcel) {
				parcel.writeByte(obj.isExpired ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.files.VideoUrl.isExpired";
			}});

		mMap.put("ivBytes", new JacksonJsoner.FieldInfo<VideoUrl , byte[] >() {
			@Override
			public void read(VideoUrl obj, JsonParser parser, JsonNode node) throws IOException {
				// JSON input is decoded by JacksonJsoner.readByteArray. The Parcel side uses
				// Serializer.readByteArray and Serializer.writeByteArray as a pair, and that pair
				// must stay symmetric.
				obj.ivBytes = JacksonJsoner.readByteArray(parser);
			}

			@Override
			public void read(VideoUrl obj, Parcel parcel) {
				obj.ivBytes = Serializer.readByteArray(parcel);
			}

			@Override
			public void write(VideoUrl obj, Parcel parcel) {
				Serializer.writeByteArray(parcel, obj.ivBytes);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.VideoUrl.ivBytes";
			}});

		mMap.put("offset", new JacksonJsoner.FieldInfoInt<VideoUrl>() {
			@Override
			public void read(VideoUrl obj, JsonParser parser, JsonNode node) throws IOException {
				// tryParseInteger handles the JSON token, while the Parcel stores offset with
				// readInt and writeInt.
				obj.offset = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(VideoUrl obj, Parcel parcel) {
				obj.offset= parcel.readInt();
			}

			@Override
			public void write(VideoUrl obj, Parcel parcel) {
				parcel.writeInt(obj.offset);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.files.VideoUrl.offset";
			}});

		mMap.put("url", new JacksonJsoner.FieldInfo<VideoUrl , String >() {
			@Override
			public void read(VideoUrl obj, JsonParser parser, JsonNode node) throws IOException {
				obj.url = parser.getValueAsString();
				if (obj.url != null) { obj.url = obj.url.intern(); }
			}

			@Override
			public void read(VideoUrl obj, Parcel parcel) {
				obj.url = parcel.readString();
				// Applies the same null-guarded interning as the JSON path, so a url restored from
				// a Parcel is treated like one parsed from JSON.
				if (obj.url != null) { obj.url = obj.url.intern(); }
			}

			@Override
			public void write(VideoUrl obj, Parcel parcel) {
				parcel.writeString(obj.url);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.VideoUrl.url";
			}});

	}
}
