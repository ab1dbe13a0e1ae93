/*
 * Binds NotificationsControlChannelData to JSON and to a Parcel. fill registers an int id and
 * three string fields, state, title and type, each with an accessor that reads from a Jackson
 * parser or a Parcel and writes back to a Parcel. create and createArray hand out the empty
 * instance and arrays those accessors fill. Every string is interned when not null, on both read
 * paths.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JacksonJsoner.FieldInfo;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoInt;
import ru.valvonex.mapping.JacksonJsoner.IFieldInfo;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.notificationscontrol.NotificationsControlChannelData;

public final class NotificationsControlChannelDataObjectMap extends JacksonJsoner.ObjectMap<String, IFieldInfo> {
	@SuppressWarnings({"unchecked"})
	@Override
	public <T> T create(Class<T> clazz) {
		// The clazz parameter is not used, so every call yields a new
		// NotificationsControlChannelData regardless of the requested type.
		return (T) new ru.valvonex.models.notificationscontrol.NotificationsControlChannelData();
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public <T> T[] createArray(int size) {
		// A negative size throws NegativeArraySizeException; zero gives an empty array.
		return (T[]) new ru.valvonex.models.notificationscontrol.NotificationsControlChannelData[size];
	}

	@SuppressWarnings({"unchecked", "deprecation"})
	@Override
	public void fill(Map map) {
		// Four accessors are added with Map.put, so a repeated call replaces the same four
		// entries.
		map.put("id", new FieldInfoInt<NotificationsControlChannelData>() {

			@Override
			public void read(NotificationsControlChannelData object, JsonParser root, JsonNode node) throws IOException {
				// id is parsed from the current token by tryParseInteger and goes to the Parcel as
				// a plain int.
				object.id = JacksonJsoner.tryParseInteger(root);
			}

			@Override
			public void read(NotificationsControlChannelData object, Parcel in) {
				object.id = in.readInt();
			}

			@Override
			public void write(NotificationsControlChannelData object, Parcel out) {
				out.writeInt(object.id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notificationscontrol.NotificationsControlChannelData.id";
			}
		});

		map.put("state", new FieldInfo<NotificationsControlChannelData, String>() {

			@Override
			public void read(NotificationsControlChannelData object, JsonParser root, JsonNode node) throws IOException {
				object.state = root.getValueAsString();
				// getValueAsString gives null for a token with no text value, and the check keeps
				// intern from throwing on it.
				if (object.state != null) object.state = object.state.intern();
			}

			@Override
			public void read(NotificationsControlChannelData object, Parcel in) {
				object.state = in.readString();
				// The Parcel read mirrors the JSON one, null guard included, so a null written by
				// writeString is not interned.
				if (object.state != null) object.state = object.state.intern();
			}

			@Override
			public void write(NotificationsControlChannelData object, Parcel out) {
				out.writeString(object.state);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notificationscontrol.NotificationsControlChannelData.state";
			}
		});

		map.put("title", new FieldInfo<NotificationsControlChannelData, String>() {

			@Override
			public void read(NotificationsControlChannelData object, JsonParser root, JsonNode node) throws IOException {
				object.title = root.getValueAsString();
				if (object.title != null) object.title = object.title.intern();
			}

			@Override
			public void read(NotificationsControlChannelData object, Parcel in) {
				object.title = in.readString();
				if (object.title != null) object.title = object.title.intern();
			}

			@Override
			public void write(NotificationsControlChannelData object, Parcel out) {
				out.writeString(object.title);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notificationscontrol.NotificationsControlChannelData.title";
			}
		});

		map.put("type", new FieldInfo<NotificationsControlChannelData, String>() {

			@Override
			public void read(NotificationsControlChannelData object, JsonParser root, JsonNode node) throws IOException {
				object.type = root.getValueAsString();
				if (object.type != null) object.type = object.type.intern();
			}

			@Override
			public void read(NotificationsControlChannelData object, Parcel in) {
				object.type = in.readString();
				if (object.type != null) object.type = object.type.intern();
			}

			@Override
			public void write(NotificationsControlChannelData object, Parcel out) {
				out.writeString(object.type);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notificationscontrol.NotificationsControlChannelData.type";
			}
		});

	}

	@Override
	public int getCurrentVersion() {
		// A fixed constant returned as is; nothing in this class computes it.
		return 1185334046;
	}
}
