/*
 * Maps MediaFile between JSON and a binary Parcel with three handlers: one boolean stored as a
 * single byte and two strings that are interned after each read. Each handler reads from the
 * Jackson parser, reads from a Parcel, or writes to one, and getName gives the field's qualified
 * name.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.files.MediaFile;

public final class MediaFileObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * Ignores clazz and returns a fresh MediaFile for the handlers to fill.
	 */
	@Override
	public <T> T create(Class<T> clazz) {
		return (T) new MediaFile();
	}
	@Override
	public <T> T[] createArray(int length) {
		return (T[]) new MediaFile[length];
	}
	@Override
	public void fill(Map map) {
		map.put("isLocal", new JacksonJsoner.FieldInfoBoolean<MediaFile>() {
			@Override
			public void read(MediaFile object, JsonParser jp, JsonNode tree) throws IOException {
				object.isLocal = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(MediaFile object, Parcel p) {
				// Round trip: write stores true as 1 and false as 0, and read treats only 1 as
				// true.
				object.isLocal = p.readByte() == 1;
			}

			@Override
			public void write(MediaFile object, Parcel p) {
				p.writeByte((byte) (object.isLocal ? 1 : 0));
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.MediaFile.isLocal";
			}
		});
		map.put("mdrm_asset_id", new JacksonJsoner.FieldInfo<MediaFile, String>() {
			@Override
			public void read(MediaFile object, JsonParser jp, JsonNode tree) throws IOException {
				// Null from getValueAsString, as for a JSON null, stays null; interning non-null
				// ids lets repeated values share one String instance.
				object.mdrm_asset_id = jp.getValueAsString();
				if (object.mdrm_asset_id != null) {
					object.mdrm_asset_id = object.mdrm_asset_id.intern();
				}
			}

			@Override
			public void read(MediaFile object, Parcel p) {
				object.mdrm_asset_id = p.readString();
				if (object.mdrm_asset_id != null) {
					object.mdrm_asset_id = object.mdrm_asset_id.intern();
				}
			}

			@Override
			public void write(MediaFile object, Parcel p) {
				p.writeString(object.mdrm_asset_id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.MediaFile.mdrm_asset_id";
			}
		});
		map.put("sessionId", new JacksonJsoner.FieldInfo<MediaFile, String>() {
			@Override
			public void read(MediaFile object, JsonParser jp, JsonNode tree) throws IOException {
				object.sessionId = jp.getValueAsString();
				if (object.sessionId != null) {
					object.sessionId = object.sessionId.intern();
				}
			}

			@Override
			public void read(MediaFile object, Parcel p) {
				// The Parcel string may be null; the check avoids calling intern on it.
				object.sessionId = p.readString();
				if (object.sessionId != null) {
					object.sessionId = object.sessionId.intern();
				}
			}

			@Override
			public void write(MediaFile object, Parcel p) {
				p.writeString(object.sessionId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.MediaFile.sessionId";
			}
		});
	}
	@Override
	public int getCurrentVersion() {
		// Fixed constant returned as this map's version; no code here computes it.
		return 2134232818;
	}
}
