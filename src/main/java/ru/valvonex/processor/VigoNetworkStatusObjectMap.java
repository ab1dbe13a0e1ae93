/*
 * Maps VigoNetworkStatus fields between JSON and a Parcel: an int bitrate, a nested VigoQuality, a
 * boolean and a long. fill registers one handler per JSON key, including the snake_case key
 * validity_time. Each handler reads from a Jackson parser, reads from a Parcel, writes to a
 * Parcel, and names its field. The nested quality object is handed to JacksonJsoner.readObject and
 * to Serializer read and write with VigoQuality.class, so this class does not handle its inner
 * fields.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.vigo.VigoNetworkStatus;
import ru.valvonex.models.vigo.VigoQuality;

public final class VigoNetworkStatusObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public int getCurrentVersion() {
		return -1240328483;
	}

	@Override
	public <T> T create(Class<T> clazz) {
		return (T) new VigoNetworkStatus();
	}

	@Override
	public <T> T[] createArray(int capacity) {
		// The unchecked cast means T must be VigoNetworkStatus or a supertype for the caller's
		// assignment to succeed.
		return (T[]) new VigoNetworkStatus[capacity];
	}

	@Override
	public void fill(Map mMap) {
		mMap.put("bitrate", new JacksonJsoner.FieldInfoInt<VigoNetworkStatus>() {
			@Override
			public void read(VigoNetworkStatus obj, JsonParser parser, JsonNode node) throws IOException {
				obj.bitrate = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(VigoNetworkStatus obj, Parcel parcel) {
				obj.bitrate= parcel.readInt();
			}

			@Override
			public void write(VigoNetworkStatus obj, Parcel parcel) {
				parcel.writeInt(obj.bitrate);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.vigo.VigoNetworkStatus.bitrate";
			}});

		mMap.put("quality", new JacksonJsoner.FieldInfo<VigoNetworkStatus , VigoQuality >() {
			@Override
			public void read(VigoNetworkStatus obj, JsonParser parser, JsonNode node) throws IOException {
				// The nested value is parsed by readObject with VigoQuality.class. The Parcel read
				// and write below name the same class, so both sides agree on its type.
				obj.quality = JacksonJsoner.readObject(parser,node, VigoQuality.class);
			}

			@Override
			public void read(VigoNetworkStatus obj, Parcel parcel) {
				obj.quality = Serializer.read(parcel, VigoQuality.class);
			}

			@Override
			public void write(VigoNetworkStatus obj, Parcel parcel) {
				Serializer.write(parcel, obj.quality, VigoQuality.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.vigo.VigoNetworkStatus.quality";
			}});

		mMap.put("supported", new JacksonJsoner.FieldInfoBoolean<VigoNetworkStatus>() {
			@Override
			public void read(VigoNetworkStatus obj, JsonParser parser, JsonNode node) throws IOException {
				obj.supported = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(VigoNetworkStatus obj, Parcel parcel) {
				// Byte 1 reads as true and every other byte as false, pairing with write's 1 or 0.
				obj.supported= parcel.readByte() == 1;
			}

			@Override
			public void write(VigoNetworkStatus obj, Parcel parcel) {
				parcel.writeByte(obj.supported ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.vigo.VigoNetworkStatus.supported";
			}});

		mMap.put("validity_time", new JacksonJsoner.FieldInfoLong<VigoNetworkStatus>() {
			@Override
			public void read(VigoNetworkStatus obj, JsonParser parser, JsonNode node) throws IOException {
				// validity_time is a long, so JSON goes through tryParseLong and the Parcel uses
				// readLong and writeLong, not the int calls used for bitrate.
				obj.validity_time = JacksonJsoner.tryParseLong(parser);
			}

			@Override
			public void read(VigoNetworkStatus obj, Parcel parcel) {
				obj.validity_time= parcel.readLong();
			}

			@Override
			public void write(VigoNetworkStatus obj, Parcel parcel) {
				parcel.writeLong(obj.validity_time);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.vigo.VigoNetworkStatus.validity_time";
			}});

	}
}
