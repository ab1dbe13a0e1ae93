/*
 * Binds NotificationsControlData to JSON and to a Parcel, with one accessor per JSON key
 * registered by fill. The JSON key children fills the channel field, an array of
 * NotificationsControlChannelData, and reading that array on the JSON side needs the parser and
 * the tree node. The id is an int, and description and title are interned strings. create and
 * createArray provide the blank instance and arrays the accessors fill.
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
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.notificationscontrol.NotificationsControlChannelData;
import ru.valvonex.models.notificationscontrol.NotificationsControlData;

public final class NotificationsControlDataObjectMap extends JacksonJsoner.ObjectMap<String, IFieldInfo> {
	@SuppressWarnings({"unchecked"})
	@Override
	public <T> T create(Class<T> clazz) {
		// clazz is ignored; each call returns a new NotificationsControlData.
		return (T) new ru.valvonex.models.notificationscontrol.NotificationsControlData();
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public <T> T[] createArray(int size) {
		// The array always has NotificationsControlData as its component type; a negative size
		// throws NegativeArraySizeException.
		return (T[]) new ru.valvonex.models.notificationscontrol.NotificationsControlData[size];
	}

	@SuppressWarnings({"unchecked", "deprecation"})
	@Override
	public void fill(Map map) {
		// The JSON key is children while the field written is channel, so renaming either one
		// means changing this entry and its getName string together.
		map.put("children", new FieldInfo<NotificationsControlData, NotificationsControlChannelData[]>() {

			@Override
			public void read(NotificationsControlData object, JsonParser root, JsonNode node) throws IOException {
				// readArray yields a collection, and toArray with a zero-length array makes a new
				// array sized to it; for three JSON elements the result has length 3.
				object.channel = JacksonJsoner.readArray(root, node, NotificationsControlChannelData.class).toArray(new NotificationsControlChannelData[0]);
			}

			@Override
			public void read(NotificationsControlData object, Parcel in) {
				// On the Parcel side, Serializer reads and writes the array directly, given the
				// element class, so no list conversion is needed.
				object.channel = Serializer.readArray(in, ru.valvonex.models.notificationscontrol.NotificationsControlChannelData.class);
			}

			@Override
			public void write(NotificationsControlData object, Parcel out) {
				Serializer.writeArray(out, object.channel, ru.valvonex.models.notificationscontrol.NotificationsControlChannelData.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notificationscontrol.NotificationsControlData.children";
			}
		});

		map.put("description", new FieldInfo<NotificationsControlData, String>() {

			@Override
			public void read(NotificationsControlData object, JsonParser root, JsonNode node) throws IOException {
				object.description = root.getValueAsString();
				// description is interned only when not null, since intern on null would throw.
				if (object.description != null) object.description = object.description.intern();
			}

			@Override
			public void read(NotificationsControlData object, Parcel in) {
				object.description = in.readString();
				if (object.description != null) object.description = object.description.intern();
			}

			@Override
			public void write(NotificationsControlData object, Parcel out) {
				out.writeString(object.description);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notificationscontrol.NotificationsControlData.description";
			}
		});

		map.put("id", new FieldInfoInt<NotificationsControlData>() {

			@Override
			public void read(NotificationsControlData object, JsonParser root, JsonNode node) throws IOException {
				// id is an int here, parsed from the current token and written with writeInt.
				object.id = JacksonJsoner.tryParseInteger(root);
			}

			@Override
			public void read(NotificationsControlData object, Parcel in) {
				object.id = in.readInt();
			}

			@Override
			public void write(NotificationsControlData object, Parcel out) {
				out.writeInt(object.id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notificationscontrol.NotificationsControlData.id";
			}
		});

		map.put("title", new FieldInfo<NotificationsControlData, String>() {

			@Override
			public void read(NotificationsControlData object, JsonParser root, JsonNode node) throws IOException {
				object.title = root.getValueAsString();
				// title follows the same null-guarded intern as description, on both read paths.
				if (object.title != null) object.title = object.title.intern();
			}

			@Override
			public void read(NotificationsControlData object, Parcel in) {
				object.title = in.readString();
				if (object.title != null) object.title = object.title.intern();
			}

			@Override
			public void write(NotificationsControlData object, Parcel out) {
				out.writeString(object.title);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notificationscontrol.NotificationsControlData.title";
			}
		});

	}

	@Override
	public int getCurrentVersion() {
		// A fixed constant, negative like some others in these maps; it is returned unchanged.
		return -73278073;
	}
}
