/*
 * Describes how VerimatrixChallenge objects are created and how each of their seven fields moves
 * between JSON, read through a Jackson JsonParser, and a Parcel. create and createArray supply
 * fresh instances and arrays, and fill registers one field adapter per JSON key into the supplied
 * map. Every adapter pairs a JSON read, a Parcel read and a Parcel write of the same field, using
 * matching Parcel methods for its type. getCurrentVersion returns a fixed number.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.user.VerimatrixChallenge;

/**
 * Registered in ValueMapFiller under VerimatrixChallenge.class.
 */
public final class VerimatrixChallengeObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * Ignores cls and always builds a VerimatrixChallenge. Because the cast is unchecked, a caller
	 * asking for any other type fails with ClassCastException only where the result is assigned.
	 */
	public <T> T create(Class<T> cls) {
		return (T) new VerimatrixChallenge();
	}

	/**
	 * Returns a VerimatrixChallenge array of the given length with all elements null. A negative
	 * size throws NegativeArraySizeException.
	 */
	public <T> T[] createArray(int size) {
		return (T[]) new VerimatrixChallenge[size];
	}

	/**
	 * Adds seven entries keyed by JSON property name, such as valid_thru, with no two keys the
	 * same. The raw Map parameter is what makes these puts unchecked.
	 */
	@SuppressWarnings("unchecked")
	public void fill(final Map mMap) {
		// count and size are ints. JSON values go through JacksonJsoner.tryParseInteger, and
		// Parcel values use readInt and writeInt, so the read and write sides stay the same width.
		mMap.put("count", new JacksonJsoner.FieldInfoInt<VerimatrixChallenge>() {
			@Override
			public void read(VerimatrixChallenge obj, JsonParser parser, JsonNode node) throws IOException {
				obj.count = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(VerimatrixChallenge obj, Parcel parcel) {
				obj.count = parcel.readInt();
			}

			@Override
			public void write(VerimatrixChallenge obj, Parcel parcel) {
				parcel.writeInt(obj.count);
			}

			@Override
			public String getName() {
				// Returns the fully qualified field name rather than the JSON key. For the key
				// count, the name is the class path followed by .count.
				return "ru.valvonex.models.user.VerimatrixChallenge.count";
			}
		});
		mMap.put("seed", new JacksonJsoner.FieldInfo<VerimatrixChallenge, String>() {
			@Override
			public void read(VerimatrixChallenge obj, JsonParser parser, JsonNode node) throws IOException {
				obj.seed = parser.getValueAsString();
				// Interning makes equal strings share one instance. The null guard is required
				// because calling intern on a null would throw, and getValueAsString gives null
				// for a JSON null.
				if (obj.seed != null) obj.seed = obj.seed.intern();
			}

			@Override
			public void read(VerimatrixChallenge obj, Parcel parcel) {
				obj.seed = parcel.readString();
				// Parcel reads are interned the same way, so a string keeps the same instance
				// behaviour whether it came from JSON or from a Parcel.
				if (obj.seed != null) obj.seed = obj.seed.intern();
			}

			@Override
			public void write(VerimatrixChallenge obj, Parcel parcel) {
				parcel.writeString(obj.seed);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.VerimatrixChallenge.seed";
			}
		});
		mMap.put("sign", new JacksonJsoner.FieldInfo<VerimatrixChallenge, String>() {
			@Override
			public void read(VerimatrixChallenge obj, JsonParser parser, JsonNode node) throws IOException {
				obj.sign = parser.getValueAsString();
				if (obj.sign != null) obj.sign = obj.sign.intern();
			}

			@Override
			public void read(VerimatrixChallenge obj, Parcel parcel) {
				obj.sign = parcel.readString();
				if (obj.sign != null) obj.sign = obj.sign.intern();
			}

			@Override
			public void write(VerimatrixChallenge obj, Parcel parcel) {
				parcel.writeString(obj.sign);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.VerimatrixChallenge.sign";
			}
		});
		mMap.put("size", new JacksonJsoner.FieldInfoInt<VerimatrixChallenge>() {
			@Override
			public void read(VerimatrixChallenge obj, JsonParser parser, JsonNode node) throws IOException {
				obj.size = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(VerimatrixChallenge obj, Parcel parcel) {
				obj.size = parcel.readInt();
			}

			@Override
			public void write(VerimatrixChallenge obj, Parcel parcel) {
				parcel.writeInt(obj.size);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.VerimatrixChallenge.size";
			}
		});
		mMap.put("valid_thru", new JacksonJsoner.FieldInfoLong<VerimatrixChallenge>() {
			@Override
			public void read(VerimatrixChallenge obj, JsonParser parser, JsonNode node) throws IOException {
				// valid_thru is a long on every path: tryParseLong for JSON and readLong or
				// writeLong for the Parcel. Values beyond the int range are therefore kept intact.
				obj.valid_thru = JacksonJsoner.tryParseLong(parser);
			}

			@Override
			public void read(VerimatrixChallenge obj, Parcel parcel) {
				obj.valid_thru = parcel.readLong();
			}

			@Override
			public void write(VerimatrixChallenge obj, Parcel parcel) {
				parcel.writeLong(obj.valid_thru);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.VerimatrixChallenge.valid_thru";
			}
		});
		mMap.put("verimatrix_id", new JacksonJsoner.FieldInfo<VerimatrixChallenge, String>() {
			@Override
			public void read(VerimatrixChallenge obj, JsonParser parser, JsonNode node) throws IOException {
				obj.verimatrix_id = parser.getValueAsString();
				if (obj.verimatrix_id != null) obj.verimatrix_id = obj.verimatrix_id.intern();
			}

			@Override
			public void read(VerimatrixChallenge obj, Parcel parcel) {
				obj.verimatrix_id = parcel.readString();
				if (obj.verimatrix_id != null) obj.verimatrix_id = obj.verimatrix_id.intern();
			}

			@Override
			public void write(VerimatrixChallenge obj, Parcel parcel) {
				parcel.writeString(obj.verimatrix_id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.VerimatrixChallenge.verimatrix_id";
			}
		});
		mMap.put("xored", new JacksonJsoner.FieldInfoBoolean<VerimatrixChallenge>() {
			@Override
			public void read(VerimatrixChallenge obj, JsonParser parser, JsonNode node) throws IOException {
				obj.xored = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(VerimatrixChallenge obj, Parcel parcel) {
				// Booleans travel as one byte. write emits 1 for true and 0 for false, and read
				// treats only 1 as true, so any other byte reads as false.
				obj.xored = parcel.readByte() == 1;
			}

			@Override
			public void write(VerimatrixChallenge obj, Parcel parcel) {
				parcel.writeByte(obj.xored ? (byte) 1 : (byte) 0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.VerimatrixChallenge.xored";
			}
		});
	}

	/**
	 * Returns a fixed constant. Nothing in this class derives it from the registered fields, so
	 * adding or removing a field does not change it by itself.
	 */
	public int getCurrentVersion() {
		return 1609308113;
	}
}
