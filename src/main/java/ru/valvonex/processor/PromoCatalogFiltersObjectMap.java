/*
 * Binds the JSON keys of a PromoCatalogFilters object to handlers that move each field between
 * JSON, a PromoCatalogFilters instance and a Parcel. fill registers one anonymous field-info per
 * key. Most of the fields are ints, read from JSON through tryParseInteger and stored in a Parcel
 * with readInt and writeInt. The string fields are interned after reading. One enum array is
 * handled through the enum-array helpers. Each handler's Parcel read must mirror its write, so a
 * written filter set reads back field for field. create and createArray supply a fresh instance or
 * a typed array.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.PromoCatalogFilters;

public final class PromoCatalogFiltersObjectMap extends JacksonJsoner.ObjectMap<String,JacksonJsoner.IFieldInfo> {

	/**
	 * The cls argument is ignored and a PromoCatalogFilters is always returned; the unchecked cast
	 * means a wrong expected type surfaces only at the caller.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T create(Class<T> cls) {
		return (T)new PromoCatalogFilters();
	}

	/**
	 * Size 0 gives an empty PromoCatalogFilters array, and a negative size throws
	 * NegativeArraySizeException.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T[] createArray(int size) {
		return (T[])new ru.valvonex.models.content.PromoCatalogFilters[size];
	}

	/**
	 * Fixed constant, different from the ones returned by the other map classes here.
	 */
	public final int getCurrentVersion() {
		return -219326311;
	}

	/**
	 * Each of the fourteen keys is put once; a repeated key would silently replace the earlier
	 * handler.
	 */
	@SuppressWarnings("unchecked")
	public final void fill(Map mMap) {
		// Int fields use FieldInfoInt; the JSON side goes through tryParseInteger, while the
		// Parcel side uses a plain readInt/writeInt pair that must stay matched.
		mMap.put("age", new JacksonJsoner.FieldInfoInt<PromoCatalogFilters>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.age = JacksonJsoner.tryParseInteger(jp);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.age = ba.readInt();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeInt(out.age);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.age";
			}
		});
		// Same int pattern as age, keyed and named after category.
		mMap.put("category", new JacksonJsoner.FieldInfoInt<PromoCatalogFilters>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.category = JacksonJsoner.tryParseInteger(jp);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.category = ba.readInt();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeInt(out.category);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.category";
			}
		});
		mMap.put("country", new JacksonJsoner.FieldInfoInt<PromoCatalogFilters>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.country = JacksonJsoner.tryParseInteger(jp);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.country = ba.readInt();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeInt(out.country);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.country";
			}
		});
		// String fields share one pattern: read the value, then intern it when it is not null, so
		// equal texts across many parsed filters share a single instance.
		mMap.put("description", new JacksonJsoner.FieldInfo<PromoCatalogFilters,String>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				// getValueAsString yields null for a JSON null or an object or array token, and
				// the null check below keeps intern from throwing a NullPointerException.
				input.description = jp.getValueAsString();
				if (input.description != null) input.description = input.description.intern();
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.description = ba.readString();
				// A null from the Parcel is kept as null; only non-null strings are interned.
				if (input.description != null) input.description = input.description.intern();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				// writeString is the counterpart of readString above and must stay paired with it.
				ba.writeString(out.description);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.description";
			}
		});
		mMap.put("full_title", new JacksonJsoner.FieldInfo<PromoCatalogFilters,String>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.full_title = jp.getValueAsString();
				if (input.full_title != null) input.full_title = input.full_title.intern();
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.full_title = ba.readString();
				if (input.full_title != null) input.full_title = input.full_title.intern();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeString(out.full_title);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.full_title";
			}
		});
		mMap.put("gender", new JacksonJsoner.FieldInfoInt<PromoCatalogFilters>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.gender = JacksonJsoner.tryParseInteger(jp);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.gender = ba.readInt();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeInt(out.gender);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.gender";
			}
		});
		mMap.put("genre", new JacksonJsoner.FieldInfoInt<PromoCatalogFilters>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.genre = JacksonJsoner.tryParseInteger(jp);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.genre = ba.readInt();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeInt(out.genre);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.genre";
			}
		});
		// Kept as an int like the other numeric filters, so a JSON number flows through
		// tryParseInteger and a Parcel stores it with writeInt.
		mMap.put("hd_available", new JacksonJsoner.FieldInfoInt<PromoCatalogFilters>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.hd_available = JacksonJsoner.tryParseInteger(jp);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.hd_available = ba.readInt();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeInt(out.hd_available);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.hd_available";
			}
		});
		// The id is handled exactly like the other int filters, with no special treatment as a
		// key.
		mMap.put("id", new JacksonJsoner.FieldInfoInt<PromoCatalogFilters>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.id = JacksonJsoner.tryParseInteger(jp);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.id = ba.readInt();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeInt(out.id);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.id";
			}
		});
		mMap.put("meta_genre", new JacksonJsoner.FieldInfoInt<PromoCatalogFilters>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.meta_genre = JacksonJsoner.tryParseInteger(jp);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.meta_genre = ba.readInt();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeInt(out.meta_genre);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.meta_genre";
			}
		});
		// The JSON key is paid_type while the Java field is paid_types; getName follows the key,
		// so searching by the field name alone will not find this handler.
		mMap.put("paid_type", new JacksonJsoner.FieldInfo<PromoCatalogFilters,ru.valvonex.models.content.ContentPaidType[]>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				// readEnumArray takes the enum class so each JSON item becomes a ContentPaidType
				// constant.
				input.paid_types = JacksonJsoner.readEnumArray(jp,ru.valvonex.models.content.ContentPaidType.class);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				// Parcel reading uses the enum-array helpers with the same class as writeEnumArray
				// below, so both must change together.
				input.paid_types = Serializer.readEnumArray(ba, ru.valvonex.models.content.ContentPaidType.class);
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				Serializer.writeEnumArray(ba, out.paid_types, ru.valvonex.models.content.ContentPaidType.class);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.paid_type";
			}
		});
		// Sort and title use the same read-then-intern steps as description.
		mMap.put("sort", new JacksonJsoner.FieldInfo<PromoCatalogFilters,String>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.sort = jp.getValueAsString();
				if (input.sort != null) input.sort = input.sort.intern();
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.sort = ba.readString();
				if (input.sort != null) input.sort = input.sort.intern();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeString(out.sort);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.sort";
			}
		});
		mMap.put("title", new JacksonJsoner.FieldInfo<PromoCatalogFilters,String>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.title = jp.getValueAsString();
				if (input.title != null) input.title = input.title.intern();
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.title = ba.readString();
				if (input.title != null) input.title = input.title.intern();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeString(out.title);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.title";
			}
		});
		// year_from and year_to are read and written independently, with no check between the two
		// bounds in this code.
		mMap.put("year_from", new JacksonJsoner.FieldInfoInt<PromoCatalogFilters>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.year_from = JacksonJsoner.tryParseInteger(jp);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.year_from = ba.readInt();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeInt(out.year_from);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.year_from";
			}
		});
		mMap.put("year_to", new JacksonJsoner.FieldInfoInt<PromoCatalogFilters>() {
			public final void read(PromoCatalogFilters input, JsonParser jp, JsonNode node) throws IOException {
				input.year_to = JacksonJsoner.tryParseInteger(jp);
			}
			public final void read(PromoCatalogFilters input, Parcel ba) {
				input.year_to = ba.readInt();
			}
			public final void write(PromoCatalogFilters out, Parcel ba) {
				ba.writeInt(out.year_to);
			}
			public final String getName() {
				return "ru.valvonex.models.content.PromoCatalogFilters.year_to";
			}
		});
	}
}
