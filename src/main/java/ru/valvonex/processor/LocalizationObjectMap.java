/*
 * Binds the JSON keys of a Localization to handlers that set its fields from a Jackson parser and
 * read or write them through a Parcel. fill registers one handler per key in the caller's map, and
 * create and createArray supply the Localization instances and arrays they fill. The files array
 * is built from a list on the JSON path but moved as an array through Serializer on the Parcel
 * path; string fields are interned after either read.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.files.Localization;

public final class LocalizationObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {	@Override
	public <T> T create(Class<T> requestedClass) {
		// requestedClass is ignored, so a Localization is returned for any requested type.
		return (T)new Localization();
	}

	@Override
	public <T> T[] createArray(int size) {
		return (T[])new Localization[size];
	}

	@Override
	public int getCurrentVersion() {
		return 758051002;
	}


	@Override
	public void fill(Map map) {
		map.put("files", new JacksonJsoner.FieldInfo<Localization, ru.valvonex.models.files.MediaFile[]>() {
			@Override
			public void read(Localization object, JsonParser parser, JsonNode node) throws IOException {
				// readArray yields a collection that toArray copies into a new MediaFile array of
				// the right length; the zero-length argument only supplies the element type, so
				// two parsed files give an array of length 2.
				object.files = JacksonJsoner.readArray(parser, node, ru.valvonex.models.files.MediaFile.class).toArray(new ru.valvonex.models.files.MediaFile[0]);
			}

			@Override
			public void read(Localization object, Parcel in) {
				// On the Parcel side Serializer reads and writes the MediaFile array directly,
				// with the class given so the reader can rebuild the elements.
				object.files = Serializer.readArray(in, ru.valvonex.models.files.MediaFile.class);
			}

			@Override
			public void write(Localization object, Parcel dest) {
				Serializer.writeArray(dest, object.files, ru.valvonex.models.files.MediaFile.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.Localization.files";
			}
		});
		// forced_subs_id follows the Int pattern: tryParseInteger for JSON and readInt/writeInt
		// for the Parcel.
		map.put("forced_subs_id", new JacksonJsoner.FieldInfoInt<Localization>() {
			@Override
			public void read(Localization object, JsonParser parser, JsonNode node) throws IOException {
				  object.forced_subs_id = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(Localization object, Parcel in) {
				object.forced_subs_id = in.readInt();
			}

			@Override
			public void write(Localization object, Parcel dest) {
				dest.writeInt(object.forced_subs_id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.Localization.forced_subs_id";
			}
		});
		map.put("lang", new JacksonJsoner.FieldInfo<Localization, String>() {
			@Override
			public void read(Localization object, JsonParser parser, JsonNode node) throws IOException {
				object.lang = parser.getValueAsString();
				// Guarded because intern throws on null; interning lets localizations with the
				// same language text share one String instance.
				if (object.lang != null) object.lang = object.lang.intern();
			}

			@Override
			public void read(Localization object, Parcel in) {
				object.lang = in.readString();
				if (object.lang != null) object.lang = object.lang.intern();
			}

			@Override
			public void write(Localization object, Parcel dest) {
				dest.writeString(object.lang);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.Localization.lang";
			}
		});
		// lang_short_name and localization_title repeat the string pattern of lang, with the same
		// null guard before interning on both read paths.
		map.put("lang_short_name", new JacksonJsoner.FieldInfo<Localization, String>() {
			@Override
			public void read(Localization object, JsonParser parser, JsonNode node) throws IOException {
				object.lang_short_name = parser.getValueAsString();
				if (object.lang_short_name != null) object.lang_short_name = object.lang_short_name.intern();
			}

			@Override
			public void read(Localization object, Parcel in) {
				object.lang_short_name = in.readString();
				if (object.lang_short_name != null) object.lang_short_name = object.lang_short_name.intern();
			}

			@Override
			public void write(Localization object, Parcel dest) {
				dest.writeString(object.lang_short_name);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.Localization.lang_short_name";
			}
		});
		map.put("localization_title", new JacksonJsoner.FieldInfo<Localization, String>() {
			@Override
			public void read(Localization object, JsonParser parser, JsonNode node) throws IOException {
				object.localization_title = parser.getValueAsString();
				if (object.localization_title != null) object.localization_title = object.localization_title.intern();
			}

			@Override
			public void read(Localization object, Parcel in) {
				object.localization_title = in.readString();
				if (object.localization_title != null) object.localization_title = object.localization_title.intern();
			}

			@Override
			public void write(Localization object, Parcel dest) {
				dest.writeString(object.localization_title);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.files.Localization.localization_title";
			}
		});
	}
}
