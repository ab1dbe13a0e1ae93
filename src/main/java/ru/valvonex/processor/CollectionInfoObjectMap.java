/*
 * Builds the binding table that a generic mapper uses to fill CollectionInfo objects from JSON and
 * to copy them to and from a Parcel. create and createArray supply blank instances and arrays.
 * fill registers one handler per field under its JSON property name. Each handler pairs a JSON
 * reader, a Parcel reader and a Parcel writer for one field with getName, which returns the model
 * field's qualified path. Handlers assign straight to the public fields of the object passed in
 * and share no state of their own, so each handler's Parcel read must consume exactly what its own
 * write produced.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.ShortContentInfo;

/**
 * The map is keyed by String, and every value that fill puts in it is an anonymous FieldInfo
 * subclass handling a single CollectionInfo field.
 */
public final class CollectionInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * ofClass is ignored: a new CollectionInfo is always returned and cast unchecked to T, so
	 * asking for an unrelated type fails with ClassCastException only where the caller uses the
	 * result.
	 */
	public <T> T create(Class<T> ofClass) {
		return (T)new CollectionInfo();
	}

	/**
	 * Returns a CollectionInfo array of the given length with every slot null; for example, size 3
	 * gives three nulls. A negative size throws NegativeArraySizeException, and the unchecked cast
	 * fails at the caller if T is not a supertype of CollectionInfo.
	 */
	public <T> T[] createArray(int size) {
		return (T[])new CollectionInfo[size];
	}

	/**
	 * Takes a raw Map, so neither keys nor values are type-checked. Each put uses the JSON
	 * property name as the key, and a second put with the same key would replace the first
	 * handler.
	 */
	public void fill(Map mMap) {
		mMap.put("CanLoadElse", new JacksonJsoner.FieldInfoBoolean<CollectionInfo>() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.CanLoadElse = JacksonJsoner.tryParseBoolean(jc);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				// Booleans travel as a single byte, with true written as 1 and false as 0. On
				// reading, only 1 gives true, so any other byte, such as 2, reads as false.
				object.CanLoadElse = parcel.readByte() == 1;
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeByte((byte)(object.CanLoadElse ? 1 : 0));
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.CanLoadElse";
			}
		});
		// Int fields pair readInt with writeInt on the Parcel side, while the JSON side sets the
		// field through JacksonJsoner.tryParseInteger.
		mMap.put("Category", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.Category = JacksonJsoner.tryParseInteger(jc);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.Category = parcel.readInt();
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeInt(object.Category);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.Category";
			}
		});
		mMap.put("Genres", new JacksonJsoner.FieldInfo< CollectionInfo, int[] >() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.Genres = JacksonJsoner.readIntArray(jc);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				// Serializer.readIntArray must read back exactly what Serializer.writeIntArray
				// wrote, since these two calls are the only Parcel path for Genres.
				object.Genres = Serializer.readIntArray(parcel);
			}

			public void write(CollectionInfo object, Parcel parcel) {
				Serializer.writeIntArray(parcel, object.Genres);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.Genres";
			}
		});
		mMap.put("IsLoading", new JacksonJsoner.FieldInfoBoolean<CollectionInfo>() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.IsLoading = JacksonJsoner.tryParseBoolean(jc);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.IsLoading = parcel.readByte() == 1;
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeByte((byte)(object.IsLoading ? 1 : 0));
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.IsLoading";
			}
		});
		mMap.put("LastLoadedPage", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.LastLoadedPage = JacksonJsoner.tryParseInteger(jc);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.LastLoadedPage = parcel.readInt();
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeInt(object.LastLoadedPage);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.LastLoadedPage";
			}
		});
		mMap.put("LoadingPage", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.LoadingPage = JacksonJsoner.tryParseInteger(jc);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.LoadingPage = parcel.readInt();
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeInt(object.LoadingPage);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.LoadingPage";
			}
		});
		mMap.put("PageSize", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.PageSize = JacksonJsoner.tryParseInteger(jc);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.PageSize = parcel.readInt();
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeInt(object.PageSize);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.PageSize";
			}
		});
		// PaidTypes and content_paid_types are separate fields of the same enum array type, each
		// read and written on its own. The enum class is passed explicitly because generic type
		// information is erased at run time.
		mMap.put("PaidTypes", new JacksonJsoner.FieldInfo< CollectionInfo, ContentPaidType[] >() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.PaidTypes = JacksonJsoner.readEnumArray(jc, ContentPaidType.class);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.PaidTypes = Serializer.readEnumArray(parcel, ContentPaidType.class);
			}

			public void write(CollectionInfo object, Parcel parcel) {
				Serializer.writeEnumArray(parcel, object.PaidTypes, ContentPaidType.class);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.PaidTypes";
			}
		});
		mMap.put("Scenario", new JacksonJsoner.FieldInfo< CollectionInfo, String >() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				// Jackson's getValueAsString returns null for a JSON null and for non-scalar
				// tokens, which is why the next line checks for null before interning.
				object.Scenario = jc.getValueAsString();
				// Interning makes equal strings read into many objects share one instance; a null
				// value is kept as null.
				object.Scenario = object.Scenario != null? object.Scenario.intern() : null;
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.Scenario = parcel.readString();
				object.Scenario = object.Scenario != null? object.Scenario.intern() : null;
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeString(object.Scenario);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.Scenario";
			}
		});
		mMap.put("Sort", new JacksonJsoner.FieldInfo< CollectionInfo, String >() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.Sort = jc.getValueAsString();
				object.Sort = object.Sort != null? object.Sort.intern() : null;
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.Sort = parcel.readString();
				object.Sort = object.Sort != null? object.Sort.intern() : null;
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeString(object.Sort);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.Sort";
			}
		});
		// The JSON key is abstract, a reserved word in Java, so the value is stored in
		// abstract_field. getName still ends in .abstract, matching the key rather than the Java
		// field.
		mMap.put("abstract", new JacksonJsoner.FieldInfo< CollectionInfo, String >() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.abstract_field = jc.getValueAsString();
				object.abstract_field = object.abstract_field != null? object.abstract_field.intern() : null;
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.abstract_field = parcel.readString();
				object.abstract_field = object.abstract_field != null? object.abstract_field.intern() : null;
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeString(object.abstract_field);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.abstract";
			}
		});
		mMap.put("content", new JacksonJsoner.FieldInfo< CollectionInfo, ShortContentInfo[] >() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				// readArray returns a collection that is copied into a ShortContentInfo array; the
				// zero-length argument lets toArray allocate an array of the right size, so five
				// elements give a new array of length five. This is the only reader in this class
				// that uses node.
				object.content = JacksonJsoner.readArray(jc, node, ShortContentInfo.class).toArray(new ShortContentInfo[0]);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.content = Serializer.readArray(parcel, ShortContentInfo.class);
			}

			public void write(CollectionInfo object, Parcel parcel) {
				// The element class is passed to writeArray and readArray so that the element type
				// is known despite erasure; both calls must name the same class for the content
				// array to round-trip.
				Serializer.writeArray(parcel, object.content, ShortContentInfo.class);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.content";
			}
		});
		mMap.put("content_paid_types", new JacksonJsoner.FieldInfo< CollectionInfo, ContentPaidType[] >() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.content_paid_types = JacksonJsoner.readEnumArray(jc, ContentPaidType.class);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType.class);
			}

			public void write(CollectionInfo object, Parcel parcel) {
				Serializer.writeEnumArray(parcel, object.content_paid_types, ContentPaidType.class);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.content_paid_types";
			}
		});
		mMap.put("id", new JacksonJsoner.FieldInfoInt<CollectionInfo>() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.id = JacksonJsoner.tryParseInteger(jc);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.id = parcel.readInt();
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeInt(object.id);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.id";
			}
		});
		mMap.put("purchasable", new JacksonJsoner.FieldInfoBoolean<CollectionInfo>() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.purchasable = JacksonJsoner.tryParseBoolean(jc);
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.purchasable = parcel.readByte() == 1;
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeByte((byte)(object.purchasable ? 1 : 0));
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.purchasable";
			}
		});
		mMap.put("title", new JacksonJsoner.FieldInfo< CollectionInfo, String >() {
			public void read(CollectionInfo object, JsonParser jc, JsonNode node) throws IOException {
				object.title = jc.getValueAsString();
				object.title = object.title != null? object.title.intern() : null;
			}

			public void read(CollectionInfo object, Parcel parcel) {
				object.title = parcel.readString();
				object.title = object.title != null? object.title.intern() : null;
			}

			public void write(CollectionInfo object, Parcel parcel) {
				parcel.writeString(object.title);
			}

			public String getName() {
				return "ru.valvonex.models.content.CollectionInfo.title";
			}
		});
	}

	/**
	 * Returns a fixed constant. Nothing in this class derives or checks it, so the value stays the
	 * same when handlers here are added or removed.
	 */
	public int getCurrentVersion() {
		return 76315959;
	}
}
