/*
 * Binds NotificationData to two formats: a JSON stream read through Jackson, and a Parcel that is
 * read and written field by field. create and createArray build empty instances and arrays. fill
 * then registers one accessor per JSON key; each accessor's read methods set one field of a given
 * NotificationData, and its write method puts that field to a Parcel. Int fields go through
 * tryParseInteger, the long through tryParseLong, and strings are taken as Jackson's text value
 * and interned. Each Parcel read must mirror its write: readInt with writeInt, readLong with
 * writeLong, readString with writeString.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JacksonJsoner.FieldInfo;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoInt;
import ru.valvonex.mapping.JacksonJsoner.FieldInfoLong;
import ru.valvonex.mapping.JacksonJsoner.IFieldInfo;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.NotificationData;

public final class NotificationDataObjectMap extends JacksonJsoner.ObjectMap<String, IFieldInfo> {
	@SuppressWarnings({"unchecked"})
	@Override
	public <T> T create(Class<T> clazz) {
		// The clazz argument is not consulted, so every call returns a fresh NotificationData and
		// the unchecked cast only fits when the caller asks for that type.
		return (T) new ru.valvonex.models.NotificationData();
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public <T> T[] createArray(int size) {
		// The array's component type is NotificationData whatever T is; zero gives an empty array
		// and a negative size throws NegativeArraySizeException.
		return (T[]) new ru.valvonex.models.NotificationData[size];
	}

	@SuppressWarnings({"unchecked", "deprecation"})
	@Override
	public void fill(Map map) {
		// Entries go in with Map.put, so a second call, or a map already holding these keys,
		// replaces the earlier accessors instead of adding more. Each key is the JSON name, and
		// getName returns the qualified field it sets.
		map.put("id", new FieldInfoInt<NotificationData>() {

			@Override
			public void read(NotificationData object, JsonParser root, JsonNode node) throws IOException {
				// node is unused here; the int comes from the parser's current token, so root must
				// already sit on this key's value.
				object.id = JacksonJsoner.tryParseInteger(root);
			}

			@Override
			public void read(NotificationData object, Parcel in) {
				object.id = in.readInt();
			}

			@Override
			public void write(NotificationData object, Parcel out) {
				out.writeInt(object.id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.NotificationData.id";
			}
		});

		map.put("mAttempt", new FieldInfoInt<NotificationData>() {

			@Override
			public void read(NotificationData object, JsonParser root, JsonNode node) throws IOException {
				object.mAttempt = JacksonJsoner.tryParseInteger(root);
			}

			@Override
			public void read(NotificationData object, Parcel in) {
				object.mAttempt = in.readInt();
			}

			@Override
			public void write(NotificationData object, Parcel out) {
				out.writeInt(object.mAttempt);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.NotificationData.mAttempt";
			}
		});

		map.put("mContentId", new FieldInfoInt<NotificationData>() {

			@Override
			public void read(NotificationData object, JsonParser root, JsonNode node) throws IOException {
				object.mContentId = JacksonJsoner.tryParseInteger(root);
			}

			@Override
			public void read(NotificationData object, Parcel in) {
				object.mContentId = in.readInt();
			}

			@Override
			public void write(NotificationData object, Parcel out) {
				out.writeInt(object.mContentId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.NotificationData.mContentId";
			}
		});

		map.put("mContentType", new FieldInfoInt<NotificationData>() {

			@Override
			public void read(NotificationData object, JsonParser root, JsonNode node) throws IOException {
				object.mContentType = JacksonJsoner.tryParseInteger(root);
			}

			@Override
			public void read(NotificationData object, Parcel in) {
				object.mContentType = in.readInt();
			}

			@Override
			public void write(NotificationData object, Parcel out) {
				out.writeInt(object.mContentType);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.NotificationData.mContentType";
			}
		});

		map.put("mDeliveryId", new FieldInfo<NotificationData, String>() {

			@Override
			public void read(NotificationData object, JsonParser root, JsonNode node) throws IOException {
				object.mDeliveryId = root.getValueAsString();
				// getValueAsString yields null for a token with no text value, such as JSON null,
				// and the check keeps intern from throwing; interning makes equal ids across many
				// objects share one instance.
				if (object.mDeliveryId != null) object.mDeliveryId = object.mDeliveryId.intern();
			}

			@Override
			public void read(NotificationData object, Parcel in) {
				object.mDeliveryId = in.readString();
				// The Parcel path keeps the same null guard and interning, so both reads leave the
				// field in the same form.
				if (object.mDeliveryId != null) object.mDeliveryId = object.mDeliveryId.intern();
			}

			@Override
			public void write(NotificationData object, Parcel out) {
				out.writeString(object.mDeliveryId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.NotificationData.mDeliveryId";
			}
		});

		map.put("mGCampaign", new FieldInfo<NotificationData, String>() {

			@Override
			public void read(NotificationData object, JsonParser root, JsonNode node) throws IOException {
				object.mGCampaign = root.getValueAsString();
				if (object.mGCampaign != null) object.mGCampaign = object.mGCampaign.intern();
			}

			@Override
			public void read(NotificationData object, Parcel in) {
				object.mGCampaign = in.readString();
				if (object.mGCampaign != null) object.mGCampaign = object.mGCampaign.intern();
			}

			@Override
			public void write(NotificationData object, Parcel out) {
				out.writeString(object.mGCampaign);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.NotificationData.mGCampaign";
			}
		});

		map.put("mTimestamp", new FieldInfoLong<NotificationData>() {

			@Override
			public void read(NotificationData object, JsonParser root, JsonNode node) throws IOException {
				// The timestamp uses the long parser, so a value such as 3000000000, past the int
				// range of 2147483647, is kept whole; the Parcel side matches with readLong and
				// writeLong.
				object.mTimestamp = JacksonJsoner.tryParseLong(root);
			}

			@Override
			public void read(NotificationData object, Parcel in) {
				object.mTimestamp = in.readLong();
			}

			@Override
			public void write(NotificationData object, Parcel out) {
				out.writeLong(object.mTimestamp);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.NotificationData.mTimestamp";
			}
		});

	}

	@Override
	public int getCurrentVersion() {
		// A fixed constant returned unchanged on every call; nothing in this class computes or
		// checks it against the fields.
		return 1360824198;
	}
}
