/*
 * Binds the compilation_id, episode and season JSON keys of an IviWatchHistory to handlers that
 * set those int fields from a Jackson parser and read or write them through a Parcel. fill
 * registers the handlers in the caller's map, and create and createArray supply the
 * IviWatchHistory instances and arrays they fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.IviWatchHistory;

public final class IviWatchHistoryObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {	@Override
	public <T> T create(Class<T> requestedClass) {
		// requestedClass is ignored, so an IviWatchHistory comes back whatever type is requested.
		return (T)new IviWatchHistory();
	}

	@Override
	public <T> T[] createArray(int size) {
		return (T[])new IviWatchHistory[size];
	}

	@Override
	public int getCurrentVersion() {
		return 613871183;
	}


	@Override
	public void fill(Map map) {
		// All three handlers use the Int pattern: tryParseInteger for JSON and readInt/writeInt
		// for the Parcel, so a change of width on one Parcel side shifts every later value.
		map.put("compilation_id", new JacksonJsoner.FieldInfoInt<IviWatchHistory>() {
			@Override
			public void read(IviWatchHistory object, JsonParser parser, JsonNode node) throws IOException {
				  object.compilation_id = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(IviWatchHistory object, Parcel in) {
				object.compilation_id = in.readInt();
			}

			@Override
			public void write(IviWatchHistory object, Parcel dest) {
				dest.writeInt(object.compilation_id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.IviWatchHistory.compilation_id";
			}
		});
		map.put("episode", new JacksonJsoner.FieldInfoInt<IviWatchHistory>() {
			@Override
			public void read(IviWatchHistory object, JsonParser parser, JsonNode node) throws IOException {
				  object.episode = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(IviWatchHistory object, Parcel in) {
				object.episode = in.readInt();
			}

			@Override
			public void write(IviWatchHistory object, Parcel dest) {
				dest.writeInt(object.episode);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.IviWatchHistory.episode";
			}
		});
		map.put("season", new JacksonJsoner.FieldInfoInt<IviWatchHistory>() {
			@Override
			public void read(IviWatchHistory object, JsonParser parser, JsonNode node) throws IOException {
				  object.season = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(IviWatchHistory object, Parcel in) {
				object.season = in.readInt();
			}

			@Override
			public void write(IviWatchHistory object, Parcel dest) {
				dest.writeInt(object.season);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.IviWatchHistory.season";
			}
		});
	}
}
