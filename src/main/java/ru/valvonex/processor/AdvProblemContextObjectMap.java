/*
 * Converts the ten fields of AdvProblemContext between JSON and a Parcel. fill registers one
 * handler per JSON key, and each key uses exactly the case of its Java field. That mixes
 * capitalized names (AdvErrorId, AdvUrl, AppVersion, ErrorType) with lower-camel ones. Six fields
 * are ints handled through FieldInfoInt, tryParseInteger and readInt/writeInt. The other four are
 * strings, read with getValueAsString or readString and interned when not null. Within each
 * handler the Parcel read call mirrors the write call.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.adv.AdvProblemContext;

public final class AdvProblemContextObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public <T> T create(Class<T> clazz) {
		// clazz is ignored, so this always returns a new AdvProblemContext.
		return (T)new AdvProblemContext();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] createArray(int size) {
		// The cast is unchecked. Storing the result in an array of another element type throws
		// ClassCastException.
		return (T[])new AdvProblemContext[size];
	}

	@Override
	public void fill(Map map) {
		// Keys are inserted with the capitalized names first. The JSON must spell each key exactly
		// as written here.
		map.put("AdvErrorId", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
			@Override
			public void read(AdvProblemContext obj, JsonParser jp, JsonNode node) throws IOException {
				// The int is taken from the parser's current token via tryParseInteger. node is
				// unused for int fields.
				obj.AdvErrorId = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(AdvProblemContext obj, Parcel parcel) {
				obj.AdvErrorId = parcel.readInt();
			}

			@Override
			public void write(AdvProblemContext obj, Parcel parcel) {
				parcel.writeInt(obj.AdvErrorId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvProblemContext.AdvErrorId";
			}
		});
		map.put("AdvUrl", new JacksonJsoner.FieldInfo<AdvProblemContext, String>() {
			@Override
			public void read(AdvProblemContext obj, JsonParser jp, JsonNode node) throws IOException {
				obj.AdvUrl = jp.getValueAsString();
				// Interning is applied on both read paths, so the same URL read from JSON and from
				// a Parcel ends up as one shared instance. A null stays null.
				if (obj.AdvUrl != null) obj.AdvUrl = obj.AdvUrl.intern();
			}

			@Override
			public void read(AdvProblemContext obj, Parcel parcel) {
				obj.AdvUrl = parcel.readString();
				if (obj.AdvUrl != null) obj.AdvUrl = obj.AdvUrl.intern();
			}

			@Override
			public void write(AdvProblemContext obj, Parcel parcel) {
				parcel.writeString(obj.AdvUrl);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvProblemContext.AdvUrl";
			}
		});
		map.put("AppVersion", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
			@Override
			public void read(AdvProblemContext obj, JsonParser jp, JsonNode node) throws IOException {
				// AppVersion is read as an int like the ids, so it goes through tryParseInteger
				// rather than getValueAsString.
				obj.AppVersion = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(AdvProblemContext obj, Parcel parcel) {
				obj.AppVersion = parcel.readInt();
			}

			@Override
			public void write(AdvProblemContext obj, Parcel parcel) {
				parcel.writeInt(obj.AppVersion);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvProblemContext.AppVersion";
			}
		});
		map.put("ErrorType", new JacksonJsoner.FieldInfo<AdvProblemContext, String>() {
			@Override
			public void read(AdvProblemContext obj, JsonParser jp, JsonNode node) throws IOException {
				obj.ErrorType = jp.getValueAsString();
				if (obj.ErrorType != null) obj.ErrorType = obj.ErrorType.intern();
			}

			@Override
			public void read(AdvProblemContext obj, Parcel parcel) {
				obj.ErrorType = parcel.readString();
				if (obj.ErrorType != null) obj.ErrorType = obj.ErrorType.intern();
			}

			@Override
			public void write(AdvProblemContext obj, Parcel parcel) {
				parcel.writeString(obj.ErrorType);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvProblemContext.ErrorType";
			}
		});
		// This key and the ones after it start in lower case, unlike the four above.
		map.put("advVideoId", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
			@Override
			public void read(AdvProblemContext obj, JsonParser jp, JsonNode node) throws IOException {
				obj.advVideoId = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(AdvProblemContext obj, Parcel parcel) {
				obj.advVideoId = parcel.readInt();
			}

			@Override
			public void write(AdvProblemContext obj, Parcel parcel) {
				parcel.writeInt(obj.advVideoId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvProblemContext.advVideoId";
			}
		});
		map.put("contentId", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
			@Override
			public void read(AdvProblemContext obj, JsonParser jp, JsonNode node) throws IOException {
				obj.contentId = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(AdvProblemContext obj, Parcel parcel) {
				obj.contentId = parcel.readInt();
			}

			@Override
			public void write(AdvProblemContext obj, Parcel parcel) {
				parcel.writeInt(obj.contentId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvProblemContext.contentId";
			}
		});
		map.put("creativeId", new JacksonJsoner.FieldInfo<AdvProblemContext, String>() {
			@Override
			public void read(AdvProblemContext obj, JsonParser jp, JsonNode node) throws IOException {
				obj.creativeId = jp.getValueAsString();
				// creativeId is a string field even though contentId, orderId and subsiteId beside
				// it are ints. It therefore uses the string handler and the Parcel string calls.
				if (obj.creativeId != null) obj.creativeId = obj.creativeId.intern();
			}

			@Override
			public void read(AdvProblemContext obj, Parcel parcel) {
				obj.creativeId = parcel.readString();
				if (obj.creativeId != null) obj.creativeId = obj.creativeId.intern();
			}

			@Override
			public void write(AdvProblemContext obj, Parcel parcel) {
				parcel.writeString(obj.creativeId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvProblemContext.creativeId";
			}
		});
		map.put("orderId", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
			@Override
			public void read(AdvProblemContext obj, JsonParser jp, JsonNode node) throws IOException {
				obj.orderId = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(AdvProblemContext obj, Parcel parcel) {
				obj.orderId = parcel.readInt();
			}

			@Override
			public void write(AdvProblemContext obj, Parcel parcel) {
				parcel.writeInt(obj.orderId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvProblemContext.orderId";
			}
		});
		map.put("subsiteId", new JacksonJsoner.FieldInfoInt<AdvProblemContext>() {
			@Override
			public void read(AdvProblemContext obj, JsonParser jp, JsonNode node) throws IOException {
				obj.subsiteId = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(AdvProblemContext obj, Parcel parcel) {
				obj.subsiteId = parcel.readInt();
			}

			@Override
			public void write(AdvProblemContext obj, Parcel parcel) {
				parcel.writeInt(obj.subsiteId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvProblemContext.subsiteId";
			}
		});
		map.put("watchId", new JacksonJsoner.FieldInfo<AdvProblemContext, String>() {
			@Override
			public void read(AdvProblemContext obj, JsonParser jp, JsonNode node) throws IOException {
				obj.watchId = jp.getValueAsString();
				// This key is watchId with a capital I, while AdditionalDataObjectMap registers
				// watchid. Each map matches only its own spelling.
				if (obj.watchId != null) obj.watchId = obj.watchId.intern();
			}

			@Override
			public void read(AdvProblemContext obj, Parcel parcel) {
				obj.watchId = parcel.readString();
				if (obj.watchId != null) obj.watchId = obj.watchId.intern();
			}

			@Override
			public void write(AdvProblemContext obj, Parcel parcel) {
				parcel.writeString(obj.watchId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvProblemContext.watchId";
			}
		});
	}

	@Override
	public int getCurrentVersion() {
		return 1044286922;
	}
}
