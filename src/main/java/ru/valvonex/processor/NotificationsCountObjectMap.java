/*
 * Binds NotificationsCount, two int counters named total and unread, to JSON and to a Parcel. fill
 * registers one accessor per key that parses the counter with tryParseInteger or moves it as a
 * plain int through the Parcel. create and createArray supply the blank object and arrays those
 * accessors fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoInt;
import ru.valvonex.mapping.JacksonJsoner.IFieldInfo;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.notifications.NotificationsCount;

public final class NotificationsCountObjectMap extends JacksonJsoner.ObjectMap<String, IFieldInfo> {
	@SuppressWarnings({"unchecked"})
	@Override
	public <T> T create(Class<T> clazz) {
		// The clazz argument is not consulted, so every call returns a new NotificationsCount.
		return (T) new ru.valvonex.models.notifications.NotificationsCount();
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public <T> T[] createArray(int size) {
		// The component type is fixed; a negative size throws NegativeArraySizeException.
		return (T[]) new ru.valvonex.models.notifications.NotificationsCount[size];
	}

	@SuppressWarnings({"unchecked", "deprecation"})
	@Override
	public void fill(Map map) {
		map.put("total", new FieldInfoInt<NotificationsCount>() {

			@Override
			public void read(NotificationsCount object, JsonParser root, JsonNode node) throws IOException {
				// The counter is parsed from the parser's current token; node is unused for this
				// int field.
				object.total = JacksonJsoner.tryParseInteger(root);
			}

			@Override
			public void read(NotificationsCount object, Parcel in) {
				object.total = in.readInt();
			}

			@Override
			public void write(NotificationsCount object, Parcel out) {
				out.writeInt(object.total);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.NotificationsCount.total";
			}
		});

		map.put("unread", new FieldInfoInt<NotificationsCount>() {

			@Override
			public void read(NotificationsCount object, JsonParser root, JsonNode node) throws IOException {
				object.unread = JacksonJsoner.tryParseInteger(root);
			}

			@Override
			public void read(NotificationsCount object, Parcel in) {
				object.unread = in.readInt();
			}

			@Override
			public void write(NotificationsCount object, Parcel out) {
				out.writeInt(object.unread);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.notifications.NotificationsCount.unread";
			}
		});

	}

	@Override
	public int getCurrentVersion() {
		// A fixed constant returned as is on each call.
		return -1183758944;
	}
}
