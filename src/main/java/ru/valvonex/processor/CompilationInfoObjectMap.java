/*
 * Registers the per-field handlers that read CompilationInfo objects from JSON or a Parcel and
 * write them to a Parcel, each keyed by its JSON property name. create and createArray supply
 * blank instances and arrays, and fill registers handlers for three fields: a string, an int array
 * and an Image array. Each handler writes straight into the object passed in.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.CompilationInfo;
import ru.valvonex.models.content.Image;

public final class CompilationInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	public <T> T create(Class<T> ofClass) {
		// ofClass is ignored, and the result is always a new CompilationInfo cast unchecked to T.
		return (T)new CompilationInfo();
	}

	public <T> T[] createArray(int size) {
		return (T[])new CompilationInfo[size];
	}

	public void fill(Map mMap) {
		mMap.put("description", new JacksonJsoner.FieldInfo< CompilationInfo, String >() {
			public void read(CompilationInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.description = jc.getValueAsString();
				// A null value from JSON stays null; other values are interned so that repeated
				// descriptions share one instance.
				object.description = object.description != null? object.description.intern() : null;
			}

			public void read(CompilationInfo object, Parcel parcel) {
				object.description = parcel.readString();
				object.description = object.description != null? object.description.intern() : null;
			}

			public void write(CompilationInfo object, Parcel parcel) {
				parcel.writeString(object.description);
			}

			public String getName() {
				return "ru.valvonex.models.content.CompilationInfo.description";
			}
		});
		mMap.put("episodes", new JacksonJsoner.FieldInfo< CompilationInfo, int[] >() {
			public void read(CompilationInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.episodes = JacksonJsoner.readIntArray(jc);
			}

			public void read(CompilationInfo object, Parcel parcel) {
				object.episodes = Serializer.readIntArray(parcel);
			}

			public void write(CompilationInfo object, Parcel parcel) {
				Serializer.writeIntArray(parcel, object.episodes);
			}

			public String getName() {
				return "ru.valvonex.models.content.CompilationInfo.episodes";
			}
		});
		mMap.put("thumbnails", new JacksonJsoner.FieldInfo< CompilationInfo, Image[] >() {
			public void read(CompilationInfo object, JsonParser jc, JsonNode node) throws IOException {
				// The collection returned by readArray is copied into a correctly sized Image
				// array via the zero-length hint; this is the only reader in this class that uses
				// node.
				object.thumbnails = JacksonJsoner.readArray(jc, node, Image.class).toArray(new Image[0]);
			}

			public void read(CompilationInfo object, Parcel parcel) {
				object.thumbnails = Serializer.readArray(parcel, Image.class);
			}

			public void write(CompilationInfo object, Parcel parcel) {
				// The same Image class must be given to writeArray and readArray for thumbnails to
				// round-trip through a Parcel.
				Serializer.writeArray(parcel, object.thumbnails, Image.class);
			}

			public String getName() {
				return "ru.valvonex.models.content.CompilationInfo.thumbnails";
			}
		});
	}

	/**
	 * Returns a fixed constant that nothing in this class derives or checks.
	 */
	public int getCurrentVersion() {
		return 174669045;
	}
}
