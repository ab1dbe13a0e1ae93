/*
 * Maps MoreInfo between JSON and a binary Parcel through twelve handlers, ten for int fields and
 * two for boolean flags. Int fields use tryParseInteger for JSON and readInt and writeInt for the
 * Parcel; flags use tryParseBoolean and a single 0 or 1 byte. No handler checks ranges or links
 * between fields, so values such as page numbers and years pass through unchanged. Keys must stay
 * unique within fill, since put with a repeated key replaces the earlier handler.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.MoreInfo;

public final class MoreInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * The clazz argument is unused; the result is a new MoreInfo cast unchecked to T.
	 */
	@Override
	public <T> T create(Class<T> clazz) {
		return (T) new MoreInfo();
	}
	@Override
	public <T> T[] createArray(int length) {
		return (T[]) new MoreInfo[length];
	}
	@Override
	public void fill(Map map) {
		// awardIdFirst and awardIdSecond are separate ints; neither path checks that they differ.
		map.put("awardIdFirst", new JacksonJsoner.FieldInfoInt<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				// How a non-numeric token becomes a value is up to tryParseInteger; the Parcel
				// path below needs no such handling because it reads raw ints.
				object.awardIdFirst = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				// readInt must mirror writeInt below; changing only one side would misread this
				// field and whatever the Parcel holds after it.
				object.awardIdFirst = p.readInt();
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				// Writes the int as is; a negative or zero value needs no special case on either
				// path.
				p.writeInt(object.awardIdFirst);
			}

			// getName returns the fully qualified field name, distinct from the short JSON key
			// used in put.
			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.awardIdFirst";
			}
		});
		map.put("awardIdSecond", new JacksonJsoner.FieldInfoInt<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				object.awardIdSecond = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				object.awardIdSecond = p.readInt();
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				p.writeInt(object.awardIdSecond);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.awardIdSecond";
			}
		});
		map.put("canLoadingElse", new JacksonJsoner.FieldInfoBoolean<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				object.canLoadingElse = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				// Decodes the byte written below: 1 gives true, and 0 or any other value, say 5,
				// gives false.
				object.canLoadingElse = p.readByte() == 1;
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				// Writes 1 for true and 0 for false, the only two bytes this handler emits.
				p.writeByte((byte) (object.canLoadingElse ? 1 : 0));
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.canLoadingElse";
			}
		});
		// category, countryId and genre are plain int ids on both paths, with no lookup of what
		// they refer to.
		map.put("category", new JacksonJsoner.FieldInfoInt<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				object.category = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				object.category = p.readInt();
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				p.writeInt(object.category);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.category";
			}
		});
		map.put("countryId", new JacksonJsoner.FieldInfoInt<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				object.countryId = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				object.countryId = p.readInt();
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				p.writeInt(object.countryId);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.countryId";
			}
		});
		map.put("endYear", new JacksonJsoner.FieldInfoInt<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				// endYear and startYear are stored separately; nothing here checks that startYear
				// does not exceed endYear.
				object.endYear = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				object.endYear = p.readInt();
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				p.writeInt(object.endYear);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.endYear";
			}
		});
		map.put("genre", new JacksonJsoner.FieldInfoInt<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				object.genre = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				object.genre = p.readInt();
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				p.writeInt(object.genre);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.genre";
			}
		});
		map.put("isLoading", new JacksonJsoner.FieldInfoBoolean<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				object.isLoading = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				// isLoading survives a Parcel round trip exactly as written, true or false.
				object.isLoading = p.readByte() == 1;
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				p.writeByte((byte) (object.isLoading ? 1 : 0));
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.isLoading";
			}
		});
		map.put("lastLoadedPage", new JacksonJsoner.FieldInfoInt<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				// lastLoadedPage and loadingPage are independent ints here; any relation between
				// them is kept outside this map.
				object.lastLoadedPage = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				object.lastLoadedPage = p.readInt();
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				p.writeInt(object.lastLoadedPage);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.lastLoadedPage";
			}
		});
		map.put("loadingPage", new JacksonJsoner.FieldInfoInt<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				object.loadingPage = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				object.loadingPage = p.readInt();
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				p.writeInt(object.loadingPage);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.loadingPage";
			}
		});
		map.put("startYear", new JacksonJsoner.FieldInfoInt<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				object.startYear = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				object.startYear = p.readInt();
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				p.writeInt(object.startYear);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.startYear";
			}
		});
		map.put("type", new JacksonJsoner.FieldInfoInt<MoreInfo>() {
			@Override
			public void read(MoreInfo object, JsonParser jp, JsonNode tree) throws IOException {
				// The JSON key "type" maps to an int field here with no enum lookup, unlike the
				// text-based enum handling in LoginJoinObjectMap.
				object.type = JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(MoreInfo object, Parcel p) {
				object.type = p.readInt();
			}

			@Override
			public void write(MoreInfo object, Parcel p) {
				p.writeInt(object.type);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MoreInfo.type";
			}
		});
	}
	@Override
	public int getCurrentVersion() {
		// Fixed constant returned as this map's version, negative as any int may be; no code here
		// computes it.
		return -141933408;
	}
}
