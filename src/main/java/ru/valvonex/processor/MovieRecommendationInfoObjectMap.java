/*
 * Maps MovieRecommendationInfo between JSON and a binary Parcel through one handler for its
 * content array of ShortContentInfo, with create and createArray supplying instances.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.MovieRecommendationInfo;
import ru.valvonex.models.content.ShortContentInfo;

public final class MovieRecommendationInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	@Override
	public <T> T create(Class<T> clazz) {
		return (T) new MovieRecommendationInfo();
	}
	@Override
	public <T> T[] createArray(int length) {
		return (T[]) new MovieRecommendationInfo[length];
	}
	@Override
	public void fill(Map map) {
		map.put("content", new JacksonJsoner.FieldInfo<MovieRecommendationInfo, ShortContentInfo[]>() {
			@Override
			public void read(MovieRecommendationInfo object, JsonParser jp, JsonNode tree) throws IOException {
				// readArray returns a list-like result and toArray with a zero-length seed sizes
				// the typed array to fit, so two items give a ShortContentInfo[2].
				object.content = JacksonJsoner.readArray(jp, tree, ShortContentInfo.class).toArray(new ShortContentInfo[0]);
			}

			@Override
			public void read(MovieRecommendationInfo object, Parcel p) {
				object.content = Serializer.readArray(p, ShortContentInfo.class);
			}

			@Override
			public void write(MovieRecommendationInfo object, Parcel p) {
				// The element class is passed so Serializer can encode each entry; the Parcel read
				// above must use the same class.
				Serializer.writeArray(p, object.content, ShortContentInfo.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.content.MovieRecommendationInfo.content";
			}
		});
	}
	@Override
	public int getCurrentVersion() {
		// Fixed constant returned as this map's version.
		return -112702199;
	}
}
