/*
 * Maps MainIviPlusInfo between JSON and a binary Parcel through five field handlers keyed by JSON
 * property name. The boolean is handled inline. The nested CatalogType is passed by class to
 * JacksonJsoner.readObject and to Serializer.read and write. The three arrays go through readArray
 * and writeArray with their element class. Each Parcel read must consume exactly what the matching
 * write produced for that field.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.CatalogType;
import ru.valvonex.models.content.MainIviPlusInfo;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.promo.Promo;

public final class MainIviPlusInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * Returns a new MainIviPlusInfo whatever clazz is passed.
	 */
	@Override
	public <T> T create(Class<T> clazz) {
		return (T) new MainIviPlusInfo();
	}
	/**
	 * createArray(4) yields a MainIviPlusInfo[4] whose slots are all null, cast unchecked to T[].
	 */
	@Override
	public <T> T[] createArray(int length) {
		return (T[]) new MainIviPlusInfo[length];
	}
	@Override
	public void fill(Map map) {
		map.put("canLoadElse", new JacksonJsoner.FieldInfoBoolean<MainIviPlusInfo>() {
			@Override
			public void read(MainIviPlusInfo object, JsonParser jp, JsonNode tree) throws IOException {
				object.canLoadElse = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(MainIviPlusInfo object, Parcel p) {
				// Only byte 1 reads as true: write emits 1 or 0, and any other byte, say 2,
				// decodes as false.
				object.canLoadElse = p.readByte() == 1;
			}

			@Override
			public void write(MainIviPlusInfo object, Parcel p) {
				p.writeByte((byte) (object.canLoadElse ? 1 : 0));
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MainIviPlusInfo.canLoadElse";
			}
		});
		map.put("catalogType", new JacksonJsoner.FieldInfo<MainIviPlusInfo, CatalogType>() {
			@Override
			public void read(MainIviPlusInfo object, JsonParser jp, JsonNode tree) throws IOException {
				// The nested value is decoded by class from the current parser and tree node
				// rather than field by field here.
				object.catalogType = JacksonJsoner.readObject(jp, tree, CatalogType.class);
			}

			@Override
			public void read(MainIviPlusInfo object, Parcel p) {
				object.catalogType = Serializer.read(p, CatalogType.class);
			}

			@Override
			public void write(MainIviPlusInfo object, Parcel p) {
				// The class argument tells Serializer how to encode the nested value, and the
				// Parcel read above must name the same class to decode it.
				Serializer.write(p, object.catalogType, CatalogType.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MainIviPlusInfo.catalogType";
			}
		});
		map.put("promos", new JacksonJsoner.FieldInfo<MainIviPlusInfo, Promo[]>() {
			@Override
			public void read(MainIviPlusInfo object, JsonParser jp, JsonNode tree) throws IOException {
				// readArray yields a list-like result; toArray with a zero-length seed allocates a
				// Promo[] of the exact size, so three parsed promos give a Promo[3].
				object.promos = JacksonJsoner.readArray(jp, tree, Promo.class).toArray(new Promo[0]);
			}

			@Override
			public void read(MainIviPlusInfo object, Parcel p) {
				object.promos = Serializer.readArray(p, Promo.class);
			}

			@Override
			public void write(MainIviPlusInfo object, Parcel p) {
				Serializer.writeArray(p, object.promos, Promo.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MainIviPlusInfo.promos";
			}
		});
		map.put("videosNew", new JacksonJsoner.FieldInfo<MainIviPlusInfo, ShortContentInfo[]>() {
			@Override
			public void read(MainIviPlusInfo object, JsonParser jp, JsonNode tree) throws IOException {
				// Same array path as promos, only with ShortContentInfo elements; videosPopular
				// below repeats it for its own field.
				object.videosNew = JacksonJsoner.readArray(jp, tree, ShortContentInfo.class).toArray(new ShortContentInfo[0]);
			}

			@Override
			public void read(MainIviPlusInfo object, Parcel p) {
				object.videosNew = Serializer.readArray(p, ShortContentInfo.class);
			}

			@Override
			public void write(MainIviPlusInfo object, Parcel p) {
				Serializer.writeArray(p, object.videosNew, ShortContentInfo.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MainIviPlusInfo.videosNew";
			}
		});
		map.put("videosPopular", new JacksonJsoner.FieldInfo<MainIviPlusInfo, ShortContentInfo[]>() {
			@Override
			public void read(MainIviPlusInfo object, JsonParser jp, JsonNode tree) throws IOException {
				object.videosPopular = JacksonJsoner.readArray(jp, tree, ShortContentInfo.class).toArray(new ShortContentInfo[0]);
			}

			@Override
			public void read(MainIviPlusInfo object, Parcel p) {
				object.videosPopular = Serializer.readArray(p, ShortContentInfo.class);
			}

			@Override
			public void write(MainIviPlusInfo object, Parcel p) {
				Serializer.writeArray(p, object.videosPopular, ShortContentInfo.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MainIviPlusInfo.videosPopular";
			}
		});
	}
	@Override
	public int getCurrentVersion() {
		// Fixed constant returned as this map's version; no code here derives or checks it.
		return 712395630;
	}
}
