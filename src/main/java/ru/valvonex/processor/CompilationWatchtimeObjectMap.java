/*
 * Registers the per-field handlers that read CompilationWatchtime objects from JSON or a Parcel
 * and write them back to a Parcel, each keyed by its JSON property name. create and createArray
 * give the mapper blank instances and arrays, and fill adds handlers for four fields: three ints
 * and a string. Every handler assigns straight to the object passed in and keeps no state of its
 * own. For each field, the Parcel read must consume exactly what the matching write produced.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.CompilationWatchtime;

public final class CompilationWatchtimeObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * ofClass is ignored: a new CompilationWatchtime is always returned and cast unchecked to T.
	 */
	public <T> T create(Class<T> ofClass) {
		return (T)new CompilationWatchtime();
	}

	/**
	 * Returns a CompilationWatchtime array of the given size with all slots null; a negative size
	 * throws NegativeArraySizeException.
	 */
	public <T> T[] createArray(int size) {
		return (T[])new CompilationWatchtime[size];
	}

	public void fill(Map mMap) {
		mMap.put("compilation", new JacksonJsoner.FieldInfoInt<CompilationWatchtime>() {
			public void read(CompilationWatchtime object, JsonParser jc, JsonNode node) throws IOException {
				object.compilation = JacksonJsoner.tryParseInteger(jc);
			}

			public void read(CompilationWatchtime object, Parcel parcel) {
				object.compilation = parcel.readInt();
			}

			public void write(CompilationWatchtime object, Parcel parcel) {
				parcel.writeInt(object.compilation);
			}

			public String getName() {
				return "ru.valvonex.models.content.CompilationWatchtime.compilation";
			}
		});
		mMap.put("date", new JacksonJsoner.FieldInfo< CompilationWatchtime, String >() {
			public void read(CompilationWatchtime object, JsonParser jc, JsonNode node) throws IOException {
				// date is kept as the raw string from JSON; no parsing into a date type happens
				// here, only interning, and a null value is left as null.
				object.date = jc.getValueAsString();
				object.date = object.date != null? object.date.intern() : null;
			}

			public void read(CompilationWatchtime object, Parcel parcel) {
				object.date = parcel.readString();
				object.date = object.date != null? object.date.intern() : null;
			}

			public void write(CompilationWatchtime object, Parcel parcel) {
				parcel.writeString(object.date);
			}

			public String getName() {
				return "ru.valvonex.models.content.CompilationWatchtime.date";
			}
		});
		mMap.put("id", new JacksonJsoner.FieldInfoInt<CompilationWatchtime>() {
			public void read(CompilationWatchtime object, JsonParser jc, JsonNode node) throws IOException {
				object.id = JacksonJsoner.tryParseInteger(jc);
			}

			public void read(CompilationWatchtime object, Parcel parcel) {
				object.id = parcel.readInt();
			}

			public void write(CompilationWatchtime object, Parcel parcel) {
				parcel.writeInt(object.id);
			}

			public String getName() {
				return "ru.valvonex.models.content.CompilationWatchtime.id";
			}
		});
		mMap.put("time", new JacksonJsoner.FieldInfoInt<CompilationWatchtime>() {
			// time is a plain int, set through tryParseInteger from JSON and copied as a raw int
			// through the Parcel.
			public void read(CompilationWatchtime object, JsonParser jc, JsonNode node) throws IOException {
				object.time = JacksonJsoner.tryParseInteger(jc);
			}

			public void read(CompilationWatchtime object, Parcel parcel) {
				object.time = parcel.readInt();
			}

			public void write(CompilationWatchtime object, Parcel parcel) {
				parcel.writeInt(object.time);
			}

			public String getName() {
				return "ru.valvonex.models.content.CompilationWatchtime.time";
			}
		});
	}

	/**
	 * Returns a fixed constant that nothing in this class derives or checks.
	 */
	public int getCurrentVersion() {
		return -1468479756;
	}
}
