/*
 * Converts the nine fields of AdvCampaign between JSON and a Parcel. fill puts one anonymous
 * handler per JSON key into the caller's map. The handlers fall into four groups. Int fields use
 * FieldInfoInt with tryParseInteger and readInt/writeInt. String fields use getValueAsString or
 * readString, and the result is interned when it is not null. String-array fields use readArray
 * plus Serializer's string-array pair. banners is a nested ScreenSizeUrls handled by readObject
 * and Serializer.read/write. In every handler the Parcel read mirrors the Parcel write, so the two
 * must change together.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.ScreenSizeUrls;
import ru.valvonex.models.adv.AdvCampaign;

public final class AdvCampaignObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public <T> T create(Class<T> clazz) {
		// clazz is ignored, so every call yields a new AdvCampaign.
		return (T)new AdvCampaign();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] createArray(int size) {
		// The cast is unchecked. The array is only usable where the caller treats its elements as
		// AdvCampaign.
		return (T[])new AdvCampaign[size];
	}

	@Override
	public void fill(Map map) {
		map.put("banners", new JacksonJsoner.FieldInfo<AdvCampaign, ScreenSizeUrls>() {
			@Override
			public void read(AdvCampaign obj, JsonParser jp, JsonNode node) throws IOException {
				// The nested object is built by readObject from both the parser and the node. The
				// scalar fields below read only from jp.
				obj.banners = JacksonJsoner.readObject(jp, node, ScreenSizeUrls.class);
			}

			@Override
			public void read(AdvCampaign obj, Parcel parcel) {
				obj.banners = Serializer.read(parcel, ScreenSizeUrls.class);
			}

			@Override
			public void write(AdvCampaign obj, Parcel parcel) {
				// The ScreenSizeUrls class given here and in Serializer.read above must stay the
				// same type.
				Serializer.write(parcel, obj.banners, ScreenSizeUrls.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvCampaign.banners";
			}
		});
		map.put("cert_key", new JacksonJsoner.FieldInfo<AdvCampaign, String>() {
			@Override
			public void read(AdvCampaign obj, JsonParser jp, JsonNode node) throws IOException {
				obj.cert_key = jp.getValueAsString();
				// Interning happens on both the JSON and Parcel paths, so equal keys read either
				// way share one instance. A null stays null.
				if (obj.cert_key != null) obj.cert_key = obj.cert_key.intern();
			}

			@Override
			public void read(AdvCampaign obj, Parcel parcel) {
				obj.cert_key = parcel.readString();
				if (obj.cert_key != null) obj.cert_key = obj.cert_key.intern();
			}

			@Override
			public void write(AdvCampaign obj, Parcel parcel) {
				parcel.writeString(obj.cert_key);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvCampaign.cert_key";
			}
		});
		map.put("click_audit", new JacksonJsoner.FieldInfo<AdvCampaign, String[]>() {
			@Override
			public void read(AdvCampaign obj, JsonParser jp, JsonNode node) throws IOException {
				// JSON string lists go through a list and toArray, while the Parcel path uses
				// Serializer's dedicated string-array calls instead of the generic
				// readArray/writeArray.
				obj.click_audit = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(AdvCampaign obj, Parcel parcel) {
				obj.click_audit = Serializer.readStringArray(parcel);
			}

			@Override
			public void write(AdvCampaign obj, Parcel parcel) {
				Serializer.writeStringArray(parcel, obj.click_audit);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvCampaign.click_audit";
			}
		});
		map.put("hours_between_shows", new JacksonJsoner.FieldInfoInt<AdvCampaign>() {
			@Override
			public void read(AdvCampaign obj, JsonParser jp, JsonNode node) throws IOException {
				// The value comes from the parser's current token via tryParseInteger. node is not
				// consulted for int fields.
				obj.hours_between_shows = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(AdvCampaign obj, Parcel parcel) {
				obj.hours_between_shows = parcel.readInt();
			}

			@Override
			public void write(AdvCampaign obj, Parcel parcel) {
				parcel.writeInt(obj.hours_between_shows);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvCampaign.hours_between_shows";
			}
		});
		map.put("id", new JacksonJsoner.FieldInfoInt<AdvCampaign>() {
			@Override
			public void read(AdvCampaign obj, JsonParser jp, JsonNode node) throws IOException {
				// Same int pattern as hours_between_shows and shows_count. The Parcel carries the
				// value through readInt/writeInt.
				obj.id = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(AdvCampaign obj, Parcel parcel) {
				obj.id = parcel.readInt();
			}

			@Override
			public void write(AdvCampaign obj, Parcel parcel) {
				parcel.writeInt(obj.id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvCampaign.id";
			}
		});
		map.put("models", new JacksonJsoner.FieldInfo<AdvCampaign, String[]>() {
			@Override
			public void read(AdvCampaign obj, JsonParser jp, JsonNode node) throws IOException {
				// models follows the same list-to-array route as click_audit and px_audit.
				obj.models = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(AdvCampaign obj, Parcel parcel) {
				obj.models = Serializer.readStringArray(parcel);
			}

			@Override
			public void write(AdvCampaign obj, Parcel parcel) {
				Serializer.writeStringArray(parcel, obj.models);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvCampaign.models";
			}
		});
		map.put("px_audit", new JacksonJsoner.FieldInfo<AdvCampaign, String[]>() {
			@Override
			public void read(AdvCampaign obj, JsonParser jp, JsonNode node) throws IOException {
				obj.px_audit = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(AdvCampaign obj, Parcel parcel) {
				obj.px_audit = Serializer.readStringArray(parcel);
			}

			@Override
			public void write(AdvCampaign obj, Parcel parcel) {
				Serializer.writeStringArray(parcel, obj.px_audit);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvCampaign.px_audit";
			}
		});
		map.put("shows_count", new JacksonJsoner.FieldInfoInt<AdvCampaign>() {
			@Override
			public void read(AdvCampaign obj, JsonParser jp, JsonNode node) throws IOException {
				obj.shows_count = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(AdvCampaign obj, Parcel parcel) {
				obj.shows_count = parcel.readInt();
			}

			@Override
			public void write(AdvCampaign obj, Parcel parcel) {
				parcel.writeInt(obj.shows_count);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvCampaign.shows_count";
			}
		});
		map.put("vendor", new JacksonJsoner.FieldInfo<AdvCampaign, String>() {
			@Override
			public void read(AdvCampaign obj, JsonParser jp, JsonNode node) throws IOException {
				obj.vendor = jp.getValueAsString();
				// A JSON null leaves vendor null. Other strings are interned.
				if (obj.vendor != null) obj.vendor = obj.vendor.intern();
			}

			@Override
			public void read(AdvCampaign obj, Parcel parcel) {
				obj.vendor = parcel.readString();
				if (obj.vendor != null) obj.vendor = obj.vendor.intern();
			}

			@Override
			public void write(AdvCampaign obj, Parcel parcel) {
				parcel.writeString(obj.vendor);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvCampaign.vendor";
			}
		});
	}

	@Override
	public int getCurrentVersion() {
		return 568978882;
	}
}
