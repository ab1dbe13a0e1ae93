/*
 * Maps the six VideoStatisticData fields, four booleans and two ints, between JSON and a Parcel,
 * and reports their full field names. fill registers one handler per JSON key, and the keys keep
 * the capitalized spelling used in the JSON. In a Parcel, booleans travel as one byte and ints go
 * through readInt and writeInt. The Parcel reader must therefore consume each field the same way
 * the writer emitted it. create and createArray supply fresh instances and arrays.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.VideoStatisticData;

public final class VideoStatisticDataObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public int getCurrentVersion() {
		return 144608160;
	}

	@Override
	public <T> T create(Class<T> clazz) {
		// Returns a new VideoStatisticData whatever class is passed in.
		return (T) new VideoStatisticData();
	}

	@Override
	public <T> T[] createArray(int capacity) {
		return (T[]) new VideoStatisticData[capacity];
	}

	@Override
	public void fill(Map mMap) {
		// Each map key is the exact JSON name matched during parsing. A second put with the same
		// key would replace the earlier handler.
		mMap.put("IsCpaViewActionSent", new JacksonJsoner.FieldInfoBoolean<VideoStatisticData>() {
			@Override
			public void read(VideoStatisticData obj, JsonParser parser, JsonNode node) throws IOException {
				obj.IsCpaViewActionSent = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(VideoStatisticData obj, Parcel parcel) {
				// Only a byte equal to 1 reads as true. 0 and every other byte read as false, so
				// write must emit exactly 1 for true.
				obj.IsCpaViewActionSent= parcel.readByte() == 1;
			}

			@Override
			public void write(VideoStatisticData obj, Parcel parcel) {
				// Writes 1 for true and 0 for false, the pair that the byte read above decodes.
				parcel.writeByte(obj.IsCpaViewActionSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				// getName returns the model's package-qualified class name plus the field name,
				// not the JSON key.
				return "ru.valvonex.models.VideoStatisticData.IsCpaViewActionSent";
			}});

		mMap.put("IsVideoFinishSent", new JacksonJsoner.FieldInfoBoolean<VideoStatisticData>() {
			@Override
			public void read(VideoStatisticData obj, JsonParser parser, JsonNode node) throws IOException {
				obj.IsVideoFinishSent = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(VideoStatisticData obj, Parcel parcel) {
				obj.IsVideoFinishSent= parcel.readByte() == 1;
			}

			@Override
			public void write(VideoStatisticData obj, Parcel parcel) {
				parcel.writeByte(obj.IsVideoFinishSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.VideoStatisticData.IsVideoFinishSent";
			}});

		mMap.put("IsVideoStartSent", new JacksonJsoner.FieldInfoBoolean<VideoStatisticData>() {
			@Override
			public void read(VideoStatisticData obj, JsonParser parser, JsonNode node) throws IOException {
				obj.IsVideoStartSent = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(VideoStatisticData obj, Parcel parcel) {
				obj.IsVideoStartSent= parcel.readByte() == 1;
			}

			@Override
			public void write(VideoStatisticData obj, Parcel parcel) {
				parcel.writeByte(obj.IsVideoStartSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.VideoStatisticData.IsVideoStartSent";
			}});

		mMap.put("IsVideoWatchedSent", new JacksonJsoner.FieldInfoBoolean<VideoStatisticData>() {
			@Override
			public void read(VideoStatisticData obj, JsonParser parser, JsonNode node) throws IOException {
				obj.IsVideoWatchedSent = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(VideoStatisticData obj, Parcel parcel) {
				obj.IsVideoWatchedSent= parcel.readByte() == 1;
			}

			@Override
			public void write(VideoStatisticData obj, Parcel parcel) {
				parcel.writeByte(obj.IsVideoWatchedSent ? (byte) 1 : (byte) 0);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.VideoStatisticData.IsVideoWatchedSent";
			}});

		mMap.put("LastSec", new JacksonJsoner.FieldInfoInt<VideoStatisticData>() {
			@Override
			public void read(VideoStatisticData obj, JsonParser parser, JsonNode node) throws IOException {
				// The JSON value goes through tryParseInteger from JacksonJsoner, while the Parcel
				// path reads a raw int.
				obj.LastSec = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(VideoStatisticData obj, Parcel parcel) {
				// Reads an int with readInt to match the writeInt in write. A mismatch here would
				// misalign later reads from the same Parcel.
				obj.LastSec= parcel.readInt();
			}

			@Override
			public void write(VideoStatisticData obj, Parcel parcel) {
				parcel.writeInt(obj.LastSec);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.VideoStatisticData.LastSec";
			}});

		mMap.put("SecCount", new JacksonJsoner.FieldInfoInt<VideoStatisticData>() {
			@Override
			public void read(VideoStatisticData obj, JsonParser parser, JsonNode node) throws IOException {
				obj.SecCount = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(VideoStatisticData obj, Parcel parcel) {
				obj.SecCount= parcel.readInt();
			}

			@Override
			public void write(VideoStatisticData obj, Parcel parcel) {
				parcel.writeInt(obj.SecCount);
			}
			@Override
			public String getName() {
				return "ru.valvonex.models.VideoStatisticData.SecCount";
			}});

	}
}
