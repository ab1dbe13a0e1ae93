/*
 * Converts Promo objects between JSON and a binary Parcel by putting one handler per field into
 * the map given to fill, keyed by the field name. Each handler reads its field from the Jackson
 * parser, reads or writes it on a Parcel, and reports the field's qualified name through getName.
 * create and createArray supply the instances and arrays the handlers fill. Booleans travel as one
 * byte, ints as Parcel ints, strings as Parcel strings, and arrays and nested objects through
 * Serializer helpers. Each Parcel read mirrors its write, so they must change together.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.CollectionInfo;
import ru.valvonex.models.content.PromoCatalogFilters;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.promo.Promo;
import ru.valvonex.models.promo.PromoImage;

/**
 * One instance describes Promo fully: the containers come from create and createArray, the field
 * handlers from fill, and a fixed number from getCurrentVersion.
 */
public final class PromoObjectMap extends JacksonJsoner.ObjectMap<String,JacksonJsoner.IFieldInfo> {
	@Override
	@SuppressWarnings("unchecked")
	public <T> T create(Class<T> type) {
		// The type argument is ignored and every call returns a fresh Promo; because the cast is
		// unchecked, a caller asking for an unrelated T gets a ClassCastException only where the
		// result is used.
		return (T) new Promo();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T[] createArray(int size) {
		// Elements start as null; as with create, a T that Promo[] cannot be assigned to fails
		// only at the caller's use site.
		return (T[])new Promo[size];
	}

	@SuppressWarnings("unchecked,deprecation")
	public void fill(Map map) {
		map.put("autoplay", new JacksonJsoner.FieldInfoBoolean<Promo>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				to.autoplay = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(Promo to, Parcel in) {
				// Only byte 1 decodes as true; 0 and any other byte give false, which matches the
				// 1 or 0 that write emits.
				to.autoplay = in.readByte() == 1;
			}

			@Override
			public void write(Promo from, Parcel out) {
				out.writeByte(from.autoplay ? (byte)1 : (byte)0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.autoplay";
			}
		});
		map.put("click_audit", new JacksonJsoner.FieldInfo<Promo,String[]>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				// The zero-length array only supplies the element type, so toArray allocates a
				// String[] of the right size.
				to.click_audit = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Promo to, Parcel in) {
				// Reads the layout that Serializer.writeStringArray produces in write below.
				to.click_audit = Serializer.readStringArray(in);
			}

			@Override
			public void write(Promo from, Parcel out) {
				Serializer.writeStringArray(out, from.click_audit);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.click_audit";
			}
		});
		map.put("id", new JacksonJsoner.FieldInfoInt<Promo>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				// Integer fields use tryParseInteger for JSON and a single Parcel int each way;
				// object_id follows the same pattern.
				to.id = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Promo to, Parcel in) {
				to.id = in.readInt();
			}

			@Override
			public void write(Promo from, Parcel out) {
				out.writeInt(from.id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.id";
			}
		});
		map.put("images", new JacksonJsoner.FieldInfo<Promo,PromoImage[]>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				to.images = JacksonJsoner.readArray(jp, node, PromoImage.class).toArray(new PromoImage[0]);
			}

			@Override
			public void read(Promo to, Parcel in) {
				// The element class PromoImage is passed to the JSON read, the Parcel read and the
				// Parcel write, so all three must name the same type.
				to.images = Serializer.readArray(in,PromoImage.class);
			}

			@Override
			public void write(Promo from, Parcel out) {
				Serializer.writeArray(out, from.images,PromoImage.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.images";
			}
		});
		map.put("link", new JacksonJsoner.FieldInfo<Promo,String>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				// Jackson's getValueAsString returns null for a JSON null or a non-scalar token,
				// which leaves link null rather than failing.
				to.link = jp.getValueAsString();
				// Equal links read from many promos then share one String instance; the null check
				// keeps intern from throwing.
				if (to.link != null) to.link = to.link.intern();
			}

			@Override
			public void read(Promo to, Parcel in) {
				to.link = in.readString();
				if (to.link != null) to.link = to.link.intern();
			}

			@Override
			public void write(Promo from, Parcel out) {
				out.writeString(from.link);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.link";
			}
		});
		map.put("object_id", new JacksonJsoner.FieldInfoInt<Promo>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				to.object_id = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Promo to, Parcel in) {
				to.object_id = in.readInt();
			}

			@Override
			public void write(Promo from, Parcel out) {
				out.writeInt(from.object_id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.object_id";
			}
		});
		map.put("object_info", new JacksonJsoner.FieldInfo<Promo,java.lang.Object>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				// object_info is handled as a plain Object, while the three object_info_* handlers
				// below fill separate fields typed as CollectionInfo, PromoCatalogFilters and
				// ShortContentInfo.
				to.object_info = JacksonJsoner.readObject(jp,node, java.lang.Object.class);
			}

			@Override
			public void read(Promo to, Parcel in) {
				to.object_info = Serializer.read(in,java.lang.Object.class);
			}

			@Override
			public void write(Promo from, Parcel out) {
				Serializer.write(out, from.object_info, java.lang.Object.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.object_info";
			}
		});
		map.put("object_info_CollectionInfo", new JacksonJsoner.FieldInfo<Promo,CollectionInfo>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				to.object_info_CollectionInfo = JacksonJsoner.readObject(jp,node, CollectionInfo.class);
			}

			@Override
			public void read(Promo to, Parcel in) {
				to.object_info_CollectionInfo = Serializer.read(in,CollectionInfo.class);
			}

			@Override
			public void write(Promo from, Parcel out) {
				Serializer.write(out, from.object_info_CollectionInfo, CollectionInfo.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.object_info_CollectionInfo";
			}
		});
		map.put("object_info_PromoCatalogFilters", new JacksonJsoner.FieldInfo<Promo,PromoCatalogFilters>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				to.object_info_PromoCatalogFilters = JacksonJsoner.readObject(jp,node, PromoCatalogFilters.class);
			}

			@Override
			public void read(Promo to, Parcel in) {
				to.object_info_PromoCatalogFilters = Serializer.read(in,PromoCatalogFilters.class);
			}

			@Override
			public void write(Promo from, Parcel out) {
				Serializer.write(out, from.object_info_PromoCatalogFilters, PromoCatalogFilters.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.object_info_PromoCatalogFilters";
			}
		});
		map.put("object_info_ShortContentInfo", new JacksonJsoner.FieldInfo<Promo,ShortContentInfo>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				to.object_info_ShortContentInfo = JacksonJsoner.readObject(jp,node, ShortContentInfo.class);
			}

			@Override
			public void read(Promo to, Parcel in) {
				to.object_info_ShortContentInfo = Serializer.read(in,ShortContentInfo.class);
			}

			@Override
			public void write(Promo from, Parcel out) {
				Serializer.write(out, from.object_info_ShortContentInfo, ShortContentInfo.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.object_info_ShortContentInfo";
			}
		});
		map.put("px_audit", new JacksonJsoner.FieldInfo<Promo,String[]>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				to.px_audit = JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Promo to, Parcel in) {
				to.px_audit = Serializer.readStringArray(in);
			}

			@Override
			public void write(Promo from, Parcel out) {
				Serializer.writeStringArray(out, from.px_audit);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.px_audit";
			}
		});
		map.put("type", new JacksonJsoner.FieldInfo<Promo,String>() {
			@Override
			public void read(Promo to, JsonParser jp, JsonNode node) throws IOException {
				to.type = jp.getValueAsString();
				// Uses the same null-checked interning as link.
				if (to.type != null) to.type = to.type.intern();
			}

			@Override
			public void read(Promo to, Parcel in) {
				to.type = in.readString();
				if (to.type != null) to.type = to.type.intern();
			}

			@Override
			public void write(Promo from, Parcel out) {
				out.writeString(from.type);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.promo.Promo.type";
			}
		});
	}

	@Override
	public int getCurrentVersion() {
		// Fixed constant; nothing in this class derives or checks it, and the other maps shown
		// return different values.
		return -1746494377;
	}
}
