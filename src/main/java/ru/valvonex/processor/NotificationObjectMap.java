/*
 * Binds Notification to JSON through Jackson and to a Parcel, using one accessor object per JSON
 * key that fill places in a map. create and createArray supply the empty instance and arrays that
 * the accessors then fill. Scalars use the JacksonJsoner parse helpers and the matching Parcel
 * primitive. Strings are interned when not null. The enum action, the nested action_params object
 * and the int array delivery_types are handed to JacksonJsoner on the JSON side and to Serializer
 * on the Parcel side, so their encoding is decided there.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JacksonJsoner.FieldInfo;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoBoolean;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoInt;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoLong;
import ru.valvonex.mapping.JacksonJsoner.IFieldInfo;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.Action;
import ru.valvonex.models.ActionParams;
import ru.valvonex.models.notifications.Notification;

public final class NotificationObjectMap extends JacksonJsoner.ObjectMap<String, IFieldInfo> {
	@SuppressWarnings({"unchecked"})
	@Override
	public <T> T create(Class<T> clazz) {
		// clazz is ignored; each call returns a new Notification, and the unchecked cast is only
		// correct when the caller expects that type.
		return (T) new ru.valvonex.models.notifications.Notification();
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public <T> T[] createArray(int size) {
		// The component type is fixed to Notification; a negative size throws
		// NegativeArraySizeException.
		return (T[]) new ru.valvonex.models.notifications.Notification[size];
	}

	@SuppressWarnings({"unchecked", "deprecation"})
	@Override
	public void fill(Map map) {
		// Eleven keys are registered with Map.put, so repeating fill on the same map overwrites
		// rather than duplicates them.
		map.put("action", new FieldInfo<Notification, Action>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				// The token's text goes to readEnum together with Action.class, so turning text
				// into a constant follows readEnum's rules, while the Parcel form is whatever
				// Serializer's enum pair reads and writes.
				object.action = JacksonJsoner.readEnum(root.getValueAsString(), Action.class);
			}

			@Override
			public void read(Notification object, Parcel in) {
				object.action = Serializer.readEnum(in, Action.class);
			}

			@Override
			public void write(Notification object, Parcel out) {
				Serializer.writeEnum(out, object.action);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.action";
			}
		});

		map.put("action_params", new FieldInfo<Notification, ActionParams>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				// Unlike the scalar fields, this one gets both the parser and the tree node,
				// because a nested ActionParams object is built from more than one token.
				object.action_params = JacksonJsoner.readObject(root, node, ActionParams.class);
			}

			@Override
			public void read(Notification object, Parcel in) {
				// The Parcel side passes ActionParams.class to Serializer on both read and write,
				// so the nested value round-trips as that type.
				object.action_params = Serializer.read(in, ru.valvonex.models.ActionParams.class);
			}

			@Override
			public void write(Notification object, Parcel out) {
				Serializer.write(out, object.action_params, ActionParams.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.action_params";
			}
		});

		map.put("delivery_types", new FieldInfo<Notification, int[]>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				// The whole int array is read in one call from the current position, and the
				// Parcel side uses Serializer's matching readIntArray and writeIntArray.
				object.delivery_types = JacksonJsoner.readIntArray(root);
			}

			@Override
			public void read(Notification object, Parcel in) {
				object.delivery_types = Serializer.readIntArray(in);
			}

			@Override
			public void write(Notification object, Parcel out) {
				Serializer.writeIntArray(out, object.delivery_types);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.delivery_types";
			}
		});

		map.put("id", new FieldInfo<Notification, String>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				object.id = root.getValueAsString();
				// Here id is a String, unlike the int ids in the other maps, so it goes through
				// the text-and-intern path with a null guard before intern.
				if (object.id != null) object.id = object.id.intern();
			}

			@Override
			public void read(Notification object, Parcel in) {
				object.id = in.readString();
				if (object.id != null) object.id = object.id.intern();
			}

			@Override
			public void write(Notification object, Parcel out) {
				out.writeString(object.id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.id";
			}
		});

		map.put("img", new FieldInfo<Notification, String>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				object.img = root.getValueAsString();
				if (object.img != null) object.img = object.img.intern();
			}

			@Override
			public void read(Notification object, Parcel in) {
				object.img = in.readString();
				if (object.img != null) object.img = object.img.intern();
			}

			@Override
			public void write(Notification object, Parcel out) {
				out.writeString(object.img);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.img";
			}
		});

		map.put("message_type", new FieldInfoInt<Notification>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				object.message_type = JacksonJsoner.tryParseInteger(root);
			}

			@Override
			public void read(Notification object, Parcel in) {
				object.message_type = in.readInt();
			}

			@Override
			public void write(Notification object, Parcel out) {
				out.writeInt(object.message_type);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.message_type";
			}
		});

		map.put("read", new FieldInfoBoolean<Notification>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				// The JSON value goes through tryParseBoolean, while the Parcel below stores it as
				// a single byte.
				object.read = JacksonJsoner.tryParseBoolean(root);
			}

			@Override
			public void read(Notification object, Parcel in) {
				// Only a byte equal to 1 reads as true; write emits 1 or 0, so any other byte, for
				// example 2, would come back as false.
				object.read = in.readByte() == 1;
			}

			@Override
			public void write(Notification object, Parcel out) {
				out.writeByte((byte) (object.read ? 1 : 0));
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.read";
			}
		});

		map.put("start_datetime", new FieldInfoLong<Notification>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				// start_datetime is parsed as a long, so values past the int limit of 2147483647
				// survive; readLong and writeLong keep the Parcel side the same width.
				object.start_datetime = JacksonJsoner.tryParseLong(root);
			}

			@Override
			public void read(Notification object, Parcel in) {
				object.start_datetime = in.readLong();
			}

			@Override
			public void write(Notification object, Parcel out) {
				out.writeLong(object.start_datetime);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.start_datetime";
			}
		});

		map.put("text", new FieldInfo<Notification, String>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				object.text = root.getValueAsString();
				if (object.text != null) object.text = object.text.intern();
			}

			@Override
			public void read(Notification object, Parcel in) {
				object.text = in.readString();
				if (object.text != null) object.text = object.text.intern();
			}

			@Override
			public void write(Notification object, Parcel out) {
				out.writeString(object.text);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.text";
			}
		});

		map.put("url", new FieldInfo<Notification, String>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				object.url = root.getValueAsString();
				if (object.url != null) object.url = object.url.intern();
			}

			@Override
			public void read(Notification object, Parcel in) {
				object.url = in.readString();
				if (object.url != null) object.url = object.url.intern();
			}

			@Override
			public void write(Notification object, Parcel out) {
				out.writeString(object.url);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.url";
			}
		});

		map.put("valid_until", new FieldInfoLong<Notification>() {

			@Override
			public void read(Notification object, JsonParser root, JsonNode node) throws IOException {
				// valid_until follows the same long path as start_datetime, in both the JSON and
				// the Parcel direction.
				object.valid_until = JacksonJsoner.tryParseLong(root);
			}

			@Override
			public void read(Notification object, Parcel in) {
				object.valid_until = in.readLong();
			}

			@Override
			public void write(Notification object, Parcel out) {
				out.writeLong(object.valid_until);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.Notification.valid_until";
			}
		});

	}

	@Override
	public int getCurrentVersion() {
		// A fixed constant returned as is; nothing in the accessors refers to it.
		return 1780088150;
	}
}
