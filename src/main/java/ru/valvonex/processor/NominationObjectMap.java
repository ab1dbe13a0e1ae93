/*
 * Maps Nomination between JSON and a binary Parcel with two handlers, an int id and a title string
 * interned after each read.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.Nomination;

public final class NominationObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public <T> T create(Class<T> clazz) {
		return (T) new Nomination();
	}
	@Override
	public <T> T[] createArray(int length) {
		return (T[]) new Nomination[length];
	}
	@Override
	public void fill(Map map) {
		map.put("id", new JacksonJsoner.FieldInfoInt<Nomination>() {
			@Override
			public void read(Nomination object, JsonParser jp, JsonNode tree) throws IOException {
				// JSON goes through tryParseInteger while the Parcel uses readInt, which must
				// mirror writeInt below.
				object.id = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Nomination object, Parcel p) {
				object.id = p.readInt();
			}

			@Override
			public void write(Nomination object, Parcel p) {
				p.writeInt(object.id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.Nomination.id";
			}
		});
		map.put("title", new JacksonJsoner.FieldInfo<Nomination, String>() {
			@Override
			public void read(Nomination object, JsonParser jp, JsonNode tree) throws IOException {
				// A JSON null yields null and skips intern, which would throw; non-null titles are
				// pooled so repeated titles share one instance.
				object.title = jp.getValueAsString();
				if (object.title != null) {
					object.title = object.title.intern();
				}
			}

			@Override
			public void read(Nomination object, Parcel p) {
				object.title = p.readString();
				if (object.title != null) {
					object.title = object.title.intern();
				}
			}

			// Writes the title as is, null included; the null check in the Parcel read shows
			// readString can return null.
			@Override
			public void write(Nomination object, Parcel p) {
				p.writeString(object.title);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.Nomination.title";
			}
		});
	}
	@Override
	public int getCurrentVersion() {
		// Fixed constant returned as this map's version; no code here computes it.
		return -1513615276;
	}
}
