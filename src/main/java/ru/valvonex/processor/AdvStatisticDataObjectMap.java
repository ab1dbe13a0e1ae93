/*
 * Converts AdvStatisticData objects to and from JSON and a Parcel. fill registers one handler per
 * field, keyed by its JSON property name. Each handler can read the value from a Jackson parser,
 * read it from a Parcel, or write it to a Parcel, working on instances made by create. Three
 * fields are ints that go through tryParseInteger on the JSON side and readInt/writeInt on the
 * Parcel side. The seven flags are booleans that go through tryParseBoolean and are stored in the
 * Parcel as a single byte.
 */
package ru.valvonex.processor;

import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.adv.AdvStatisticData;

public final class AdvStatisticDataObjectMap extends ru.valvonex.mapping.JacksonJsoner.ObjectMap<String, ru.valvonex.mapping.JacksonJsoner.IFieldInfo> {

	/**
	 * The Class argument is ignored and a fresh AdvStatisticData is always returned. Because the
	 * cast to T is unchecked, a caller that asks for an unrelated type only fails with
	 * ClassCastException where the result is used.
	 */
	@Override
	public <T> T create(Class<T> object) {
		return (T) new AdvStatisticData();
	}

    /**
     * Builds an AdvStatisticData array of the given length with every slot null. A negative size
     * throws NegativeArraySizeException, and the cast to T[] is unchecked in the same way as in
     * create.
     */
    @Override
	public <T> T[] createArray(int size) {
		return (T[]) new AdvStatisticData[size];
	}

	/**
	 * Adds one entry per field to the caller's map, keyed by the exact JSON property name with
	 * case preserved. Putting a key the map already holds replaces the earlier handler.
	 */
	@Override
	public void fill(Map map) {
		// For an int field the JSON value goes through tryParseInteger, while the Parcel side
		// reads and writes a raw int. This keeps read(parcel) consuming exactly what write(parcel)
		// produced for this field.
		map.put("AdriverPixelEventsCounter", new JacksonJsoner.FieldInfoInt<AdvStatisticData>() {
			@Override
			public void read(AdvStatisticData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.AdriverPixelEventsCounter = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AdvStatisticData object, Parcel parcel) {
				object.AdriverPixelEventsCounter = parcel.readInt();
			}
			@Override
			public void write(AdvStatisticData object, Parcel parcel) {
				parcel.writeInt(object.AdriverPixelEventsCounter);
			}
			@Override
			public String getName() {
				// getName returns the owning class's full name plus the field name, which differs
				// from the short JSON key the entry is stored under.
				return "ru.valvonex.models.adv.AdvStatisticData.AdriverPixelEventsCounter";
			}
		});

		// Boolean flags take one byte in the Parcel: 1 for true, 0 for false.
		map.put("Is100PercentSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
			@Override
			public void read(AdvStatisticData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.Is100PercentSent = JacksonJsoner.tryParseBoolean(parser);
			}
			@Override
			public void read(AdvStatisticData object, Parcel parcel) {
				// Only a byte equal to 1 reads as true; any other value, for example 2 or -1,
				// reads as false. This is stricter than a nonzero test.
				object.Is100PercentSent = parcel.readByte() == 1 ? true : false;
			}
			@Override
			public void write(AdvStatisticData object, Parcel parcel) {
				parcel.writeByte(object.Is100PercentSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvStatisticData.Is100PercentSent";
			}
		});

		map.put("Is25PercentSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
			@Override
			public void read(AdvStatisticData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.Is25PercentSent = JacksonJsoner.tryParseBoolean(parser);
			}
			@Override
			public void read(AdvStatisticData object, Parcel parcel) {
				object.Is25PercentSent = parcel.readByte() == 1 ? true : false;
			}
			@Override
			public void write(AdvStatisticData object, Parcel parcel) {
				parcel.writeByte(object.Is25PercentSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvStatisticData.Is25PercentSent";
			}
		});

		map.put("Is50PercentSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
			@Override
			public void read(AdvStatisticData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.Is50PercentSent = JacksonJsoner.tryParseBoolean(parser);
			}
			@Override
			public void read(AdvStatisticData object, Parcel parcel) {
				object.Is50PercentSent = parcel.readByte() == 1 ? true : false;
			}
			@Override
			public void write(AdvStatisticData object, Parcel parcel) {
				parcel.writeByte(object.Is50PercentSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvStatisticData.Is50PercentSent";
			}
		});

		map.put("Is75PercentSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
			@Override
			public void read(AdvStatisticData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.Is75PercentSent = JacksonJsoner.tryParseBoolean(parser);
			}
			@Override
			public void read(AdvStatisticData object, Parcel parcel) {
				object.Is75PercentSent = parcel.readByte() == 1 ? true : false;
			}
			@Override
			public void write(AdvStatisticData object, Parcel parcel) {
				parcel.writeByte(object.Is75PercentSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvStatisticData.Is75PercentSent";
			}
		});

		map.put("IsAdvWatchedSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
			@Override
			public void read(AdvStatisticData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.IsAdvWatchedSent = JacksonJsoner.tryParseBoolean(parser);
			}
			@Override
			public void read(AdvStatisticData object, Parcel parcel) {
				object.IsAdvWatchedSent = parcel.readByte() == 1 ? true : false;
			}
			@Override
			public void write(AdvStatisticData object, Parcel parcel) {
				parcel.writeByte(object.IsAdvWatchedSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvStatisticData.IsAdvWatchedSent";
			}
		});

		map.put("IsFinishSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
			@Override
			public void read(AdvStatisticData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.IsFinishSent = JacksonJsoner.tryParseBoolean(parser);
			}
			@Override
			public void read(AdvStatisticData object, Parcel parcel) {
				object.IsFinishSent = parcel.readByte() == 1 ? true : false;
			}
			@Override
			public void write(AdvStatisticData object, Parcel parcel) {
				parcel.writeByte(object.IsFinishSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvStatisticData.IsFinishSent";
			}
		});

		map.put("IsStartSent", new JacksonJsoner.FieldInfoBoolean<AdvStatisticData>() {
			@Override
			public void read(AdvStatisticData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.IsStartSent = JacksonJsoner.tryParseBoolean(parser);
			}
			@Override
			public void read(AdvStatisticData object, Parcel parcel) {
				object.IsStartSent = parcel.readByte() == 1 ? true : false;
			}
			@Override
			public void write(AdvStatisticData object, Parcel parcel) {
				parcel.writeByte(object.IsStartSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvStatisticData.IsStartSent";
			}
		});

		// LastSec and SecCount follow the same int pattern as AdriverPixelEventsCounter, pairing
		// readInt with writeInt.
		map.put("LastSec", new JacksonJsoner.FieldInfoInt<AdvStatisticData>() {
			@Override
			public void read(AdvStatisticData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.LastSec = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AdvStatisticData object, Parcel parcel) {
				object.LastSec = parcel.readInt();
			}
			@Override
			public void write(AdvStatisticData object, Parcel parcel) {
				parcel.writeInt(object.LastSec);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvStatisticData.LastSec";
			}
		});

		map.put("SecCount", new JacksonJsoner.FieldInfoInt<AdvStatisticData>() {
			@Override
			public void read(AdvStatisticData object, com.fasterxml.jackson.core.JsonParser parser, com.fasterxml.jackson.databind.JsonNode node) throws java.io.IOException {
				object.SecCount = JacksonJsoner.tryParseInteger(parser);
			}
			@Override
			public void read(AdvStatisticData object, Parcel parcel) {
				object.SecCount = parcel.readInt();
			}
			@Override
			public void write(AdvStatisticData object, Parcel parcel) {
				parcel.writeInt(object.SecCount);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvStatisticData.SecCount";
			}
		});
	}

	/**
	 * Returns a fixed constant. Nothing in this class derives it from the registered fields, so it
	 * does not change by itself when an entry is added or removed.
	 */
	@Override
	public int getCurrentVersion() {
		return -1123634695;
	}
}
