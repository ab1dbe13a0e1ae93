/*
 * Connects FullContentInfo to JacksonJsoner by registering seventeen handlers, one per JSON key,
 * each bound to the field of the same name. The handlers take three shapes. Int and boolean values
 * are read with tryParseInteger or tryParseBoolean and stored in a Parcel as an int or a single
 * 0/1 byte. The nested objects contentInfo, productOptions and recommendationInfo are read with
 * readObject and moved with Serializer.read and write. The arrays of Person, Comment or Video are
 * read with readArray and moved with Serializer.readArray and writeArray. Each parcel read mirrors
 * its own write, so changing one side of a handler means changing the other.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.FullContentInfo;

public final class FullContentInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

	@Override
	public <T> T create(Class<T> cls) {
		// cls is not consulted, and the result is always a fresh FullContentInfo. A caller asking
		// for another type fails with ClassCastException when it uses the value.
		return (T) new FullContentInfo();
	}

	@Override
	public <T> T[] createArray(int length) {
		// Elements start null until the caller fills them, and a negative length throws
		// NegativeArraySizeException.
		return (T[]) new FullContentInfo[length];
	}

	@Override
	public void fill(Map mMap) {
		// Keys are put in alphabetical order. Under Map.put, a key already present in the given
		// map has its handler replaced by the one added here.
		mMap.put("actors", new JacksonJsoner.FieldInfo<FullContentInfo, ru.valvonex.models.content.Person[]>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				// The zero-length Person array only fixes the element type; the parsed list is
				// copied into a new array of its own size, so two actors give a length-2 array.
				object.actors = JacksonJsoner.readArray(json, node, ru.valvonex.models.content.Person.class).toArray(new ru.valvonex.models.content.Person[0]);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				// Person.class must stay the same class that writeArray below is given, so reads
				// and writes agree on the element type.
				object.actors = Serializer.readArray(parcel, ru.valvonex.models.content.Person.class);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				Serializer.writeArray(parcel, object.actors, ru.valvonex.models.content.Person.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.actors";
			}

		});

		mMap.put("additionalLoaded", new JacksonJsoner.FieldInfoBoolean<FullContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				object.additionalLoaded = JacksonJsoner.tryParseBoolean(json);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				// Only a stored byte of 1 means true. 0 gives false, and any other byte, such as
				// 2, also gives false.
				object.additionalLoaded = (parcel.readByte() == 1);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				// Written as exactly 1 or 0, the two values the read above tells apart.
				parcel.writeByte(object.additionalLoaded ? (byte) 1 : (byte) 0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.additionalLoaded";
			}

		});

		mMap.put("canLoadElse", new JacksonJsoner.FieldInfoBoolean<FullContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				object.canLoadElse = JacksonJsoner.tryParseBoolean(json);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.canLoadElse = (parcel.readByte() == 1);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				parcel.writeByte(object.canLoadElse ? (byte) 1 : (byte) 0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.canLoadElse";
			}

		});

		mMap.put("comments", new JacksonJsoner.FieldInfo<FullContentInfo, ru.valvonex.models.content.Comment[]>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				// Same array pattern as actors, with Comment as the element type.
				object.comments = JacksonJsoner.readArray(json, node, ru.valvonex.models.content.Comment.class).toArray(new ru.valvonex.models.content.Comment[0]);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.comments = Serializer.readArray(parcel, ru.valvonex.models.content.Comment.class);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				Serializer.writeArray(parcel, object.comments, ru.valvonex.models.content.Comment.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.comments";
			}

		});

		mMap.put("contentInfo", new JacksonJsoner.FieldInfo<FullContentInfo, ru.valvonex.models.content.ShortContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				// A nested object: readObject builds a ShortContentInfo from the current JSON
				// value instead of converting a scalar.
				object.contentInfo = JacksonJsoner.readObject(json, node, ru.valvonex.models.content.ShortContentInfo.class);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				// Serializer.read and write are the single-object counterparts of the readArray
				// and writeArray used by the array fields.
				object.contentInfo = Serializer.read(parcel, ru.valvonex.models.content.ShortContentInfo.class);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				Serializer.write(parcel, object.contentInfo, ru.valvonex.models.content.ShortContentInfo.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.contentInfo";
			}

		});

		mMap.put("countAwards", new JacksonJsoner.FieldInfoInt<FullContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				// countAwards, countNominations, id and loadedEpisodesPage all take this path:
				// tryParseInteger from JSON, then writeInt and readInt in a Parcel.
				object.countAwards = JacksonJsoner.tryParseInteger(json);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.countAwards = parcel.readInt();
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				parcel.writeInt(object.countAwards);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.countAwards";
			}

		});

		mMap.put("countNominations", new JacksonJsoner.FieldInfoInt<FullContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				object.countNominations = JacksonJsoner.tryParseInteger(json);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.countNominations = parcel.readInt();
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				parcel.writeInt(object.countNominations);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.countNominations";
			}

		});

		mMap.put("directors", new JacksonJsoner.FieldInfo<FullContentInfo, ru.valvonex.models.content.Person[]>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				// directors shares the Person element type with actors but fills its own field.
				object.directors = JacksonJsoner.readArray(json, node, ru.valvonex.models.content.Person.class).toArray(new ru.valvonex.models.content.Person[0]);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.directors = Serializer.readArray(parcel, ru.valvonex.models.content.Person.class);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				Serializer.writeArray(parcel, object.directors, ru.valvonex.models.content.Person.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.directors";
			}

		});

		mMap.put("episodes", new JacksonJsoner.FieldInfo<FullContentInfo, ru.valvonex.models.content.Video[]>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				// episodes holds Video elements, and like the other arrays its length follows the
				// parsed list.
				object.episodes = JacksonJsoner.readArray(json, node, ru.valvonex.models.content.Video.class).toArray(new ru.valvonex.models.content.Video[0]);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.episodes = Serializer.readArray(parcel, ru.valvonex.models.content.Video.class);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				Serializer.writeArray(parcel, object.episodes, ru.valvonex.models.content.Video.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.episodes";
			}

		});

		mMap.put("id", new JacksonJsoner.FieldInfoInt<FullContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				// id is read like the count fields, so tryParseInteger's handling of non-numeric
				// input decides what lands here.
				object.id = JacksonJsoner.tryParseInteger(json);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.id = parcel.readInt();
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				parcel.writeInt(object.id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.id";
			}

		});

		mMap.put("inQueue", new JacksonJsoner.FieldInfoBoolean<FullContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				object.inQueue = JacksonJsoner.tryParseBoolean(json);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				// Same 0/1 byte scheme as the other flags.
				object.inQueue = (parcel.readByte() == 1);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				parcel.writeByte(object.inQueue ? (byte) 1 : (byte) 0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.inQueue";
			}

		});

		mMap.put("isVideo", new JacksonJsoner.FieldInfoBoolean<FullContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				object.isVideo = JacksonJsoner.tryParseBoolean(json);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.isVideo = (parcel.readByte() == 1);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				parcel.writeByte(object.isVideo ? (byte) 1 : (byte) 0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.isVideo";
			}

		});

		mMap.put("loadedEpisodesPage", new JacksonJsoner.FieldInfoInt<FullContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				object.loadedEpisodesPage = JacksonJsoner.tryParseInteger(json);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.loadedEpisodesPage = parcel.readInt();
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				parcel.writeInt(object.loadedEpisodesPage);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.loadedEpisodesPage";
			}

		});

		mMap.put("mainLoaded", new JacksonJsoner.FieldInfoBoolean<FullContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				object.mainLoaded = JacksonJsoner.tryParseBoolean(json);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.mainLoaded = (parcel.readByte() == 1);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				parcel.writeByte(object.mainLoaded ? (byte) 1 : (byte) 0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.mainLoaded";
			}

		});

		mMap.put("productOptions", new JacksonJsoner.FieldInfo<FullContentInfo, ru.valvonex.models.billing.ProductOptions>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				// productOptions comes from the billing models package but follows the same
				// readObject and Serializer.read/write path as contentInfo.
				object.productOptions = JacksonJsoner.readObject(json, node, ru.valvonex.models.billing.ProductOptions.class);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.productOptions = Serializer.read(parcel, ru.valvonex.models.billing.ProductOptions.class);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				Serializer.write(parcel, object.productOptions, ru.valvonex.models.billing.ProductOptions.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.productOptions";
			}

		});

		mMap.put("productOptionsLoaded", new JacksonJsoner.FieldInfoBoolean<FullContentInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				// productOptionsLoaded is a separate flag from productOptions, and neither handler
				// touches the other's field.
				object.productOptionsLoaded = JacksonJsoner.tryParseBoolean(json);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.productOptionsLoaded = (parcel.readByte() == 1);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				parcel.writeByte(object.productOptionsLoaded ? (byte) 1 : (byte) 0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.FullContentInfo.productOptionsLoaded";
			}

		});

		mMap.put("recommendationInfo", new JacksonJsoner.FieldInfo<FullContentInfo, ru.valvonex.models.content.BaseRecommendationInfo>() {

			@Override
			public void read(FullContentInfo object, JsonParser json, JsonNode node) throws IOException {
				// BaseRecommendationInfo is the class given to readObject here and to Serializer
				// below, for both JSON and Parcel.
				object.recommendationInfo = JacksonJsoner.readObject(json, node, ru.valvonex.models.content.BaseRecommendationInfo.class);
			}

			@Override
			public void read(FullContentInfo object, Parcel parcel) {
				object.recommendationInfo = Serializer.read(parcel, ru.valvonex.models.content.BaseRecommendationInfo.class);
			}

			@Override
			public void write(FullContentInfo object, Parcel parcel) {
				Serializer.write(parcel, object.recommendationInfo, ru.valvonex.models.content.BaseRecommendationInfo.class);
			}

			@Override
			public String getName() {
				// Each getName returns the owning class name joined to the field name, here ending
				// in FullContentInfo.recommendationInfo.
				return "ru.valvonex.models.content.FullContentInfo.recommendationInfo";
			}

		});

	}

	/**
	 * Fixed constant, not derived from the seventeen handlers, so adding or removing one in fill
	 * leaves it unchanged.
	 */
	@Override
	public int getCurrentVersion() {
		return -1656814848;
	}
}
