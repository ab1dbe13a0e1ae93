/*
 * Maps the four VideoPersonBlock fields between JSON and a Parcel. fill puts one handler per JSON
 * key into the given map. Each handler reads its field from a Jackson parser, reads it from a
 * Parcel, writes it to a Parcel, and reports the field's full name. For each field, the Parcel
 * read and write must use matching calls, because each read consumes what the paired write
 * emitted. create and createArray give callers new VideoPersonBlock instances and arrays to fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.VideoPersonBlock;

public final class VideoPersonBlockObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public int getCurrentVersion() {
		return -876528602;
	}

	@Override
	public <T> T create(Class<T> clazz) {
		// The clazz argument is not consulted: a new VideoPersonBlock is returned whatever class
		// is passed, through an unchecked cast.
		return (T) new VideoPersonBlock();
	}

	@Override
	public <T> T[] createArray(int capacity) {
		// The cast is unchecked, so the caller's T must be VideoPersonBlock or a supertype, or
		// assigning the result fails with a ClassCastException.
		return (T[]) new VideoPersonBlock[capacity];
	}

	@Override
	public void fill(Map mMap) {
		mMap.put("catalogue", new JacksonJsoner.FieldInfo<VideoPersonBlock , ShortContentInfo[] >() {
			@Override
			public void read(VideoPersonBlock obj, JsonParser parser, JsonNode node) throws IOException {
				// The result of readArray is converted with toArray. Passing a zero-length array
				// lets toArray allocate one of the right size, so an empty JSON array yields a
				// zero-length field.
				obj.catalogue = JacksonJsoner.readArray(parser,node, ShortContentInfo.class).toArray(new ShortContentInfo[0]);
			}

			@Override
			public void read(VideoPersonBlock obj, Parcel parcel) {
				obj.catalogue = Serializer.readArray(parcel, ShortContentInfo.class);
			}

			@Override
			public void write(VideoPersonBlock obj, Parcel parcel) {
				Serializer.writeArray(parcel, obj.catalogue, ShortContentInfo.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.VideoPersonBlock.catalogue";
			}});

		mMap.put("description", new JacksonJsoner.FieldInfo<VideoPersonBlock , String >() {
			@Override
			public void read(VideoPersonBlock obj, JsonParser parser, JsonNode node) throws IOException {
				obj.description = parser.getValueAsString();
				// Interning makes equal strings share one instance. The null check is needed
				// because calling intern on a null result would throw a NullPointerException.
				if (obj.description != null) { obj.description = obj.description.intern(); }
			}

			@Override
			public void read(VideoPersonBlock obj, Parcel parcel) {
				obj.description = parcel.readString();
				if (obj.description != null) { obj.description = obj.description.intern(); }
			}

			@Override
			public void write(VideoPersonBlock obj, Parcel parcel) {
				parcel.writeString(obj.description);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.VideoPersonBlock.description";
			}});

		mMap.put("id", new JacksonJsoner.FieldInfoInt<VideoPersonBlock>() {
			@Override
			public void read(VideoPersonBlock obj, JsonParser parser, JsonNode node) throws IOException {
				obj.id = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(VideoPersonBlock obj, Parcel parcel) {
				obj.id= parcel.readInt();
			}

			@Override
			public void write(VideoPersonBlock obj, Parcel parcel) {
				parcel.writeInt(obj.id);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.content.VideoPersonBlock.id";
			}});

		mMap.put("title", new JacksonJsoner.FieldInfo<VideoPersonBlock , String >() {
			@Override
			public void read(VideoPersonBlock obj, JsonParser parser, JsonNode node) throws IOException {
				obj.title = parser.getValueAsString();
				if (obj.title != null) { obj.title = obj.title.intern(); }
			}

			@Override
			public void read(VideoPersonBlock obj, Parcel parcel) {
				obj.title = parcel.readString();
				if (obj.title != null) { obj.title = obj.title.intern(); }
			}

			@Override
			public void write(VideoPersonBlock obj, Parcel parcel) {
				parcel.writeString(obj.title);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.VideoPersonBlock.title";
			}});

	}
}
