/*
 * Converts AdvList's two fields, an Adv array and an AdvBlockType enum, between JSON and a Parcel.
 * The handlers are registered by fill under the keys advs and blockType, and create and
 * createArray supply the AdvList instances they fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvList;

public final class AdvListObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public <T> T create(Class<T> clazz) {
		// clazz is ignored, so every call yields a new AdvList.
		return (T)new AdvList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] createArray(int size) {
		return (T[])new AdvList[size];
	}

	@Override
	public void fill(Map map) {
		map.put("advs", new JacksonJsoner.FieldInfo<AdvList, Adv[]>() {
			@Override
			public void read(AdvList obj, JsonParser jp, JsonNode node) throws IOException {
				// Each element is read as an Adv. toArray with a zero-length template sizes the
				// Adv[] to the list.
				obj.advs = JacksonJsoner.readArray(jp, node, Adv.class).toArray(new Adv[0]);
			}

			@Override
			public void read(AdvList obj, Parcel parcel) {
				obj.advs = Serializer.readArray(parcel, Adv.class);
			}

			@Override
			public void write(AdvList obj, Parcel parcel) {
				Serializer.writeArray(parcel, obj.advs, Adv.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvList.advs";
			}
		});
		map.put("blockType", new JacksonJsoner.FieldInfo<AdvList, AdvBlockType>() {
			@Override
			public void read(AdvList obj, JsonParser jp, JsonNode node) throws IOException {
				// The enum is looked up from the token's text. getValueAsString gives null for a
				// JSON null, object or array, so readEnum then receives null.
				obj.blockType = JacksonJsoner.readEnum(jp.getValueAsString(), AdvBlockType.class);
			}

			@Override
			public void read(AdvList obj, Parcel parcel) {
				obj.blockType = Serializer.readEnum(parcel, AdvBlockType.class);
			}

			@Override
			public void write(AdvList obj, Parcel parcel) {
				// writeEnum takes only the value, while readEnum above is given AdvBlockType.class
				// to rebuild it.
				Serializer.writeEnum(parcel, obj.blockType);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.adv.AdvList.blockType";
			}
		});
	}

	@Override
	public int getCurrentVersion() {
		return 1737437257;
	}
}
