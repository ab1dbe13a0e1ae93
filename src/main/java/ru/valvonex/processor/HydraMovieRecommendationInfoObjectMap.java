/*
 * Maps a HydraMovieRecommendationInfo to and from JSON and parcel data through one handler that
 * fills its array of ShortContentInfo entries.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.HydraMovieRecommendationInfo;
import ru.valvonex.models.content.ShortContentInfo;

@SuppressWarnings({"all"})
public final class HydraMovieRecommendationInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new HydraMovieRecommendationInfo();
    }

    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new HydraMovieRecommendationInfo[size];
    }

    @Override
    public void fill(Map map) {
        // The JSON key is result, but the handler stores into the content field, so the property
        // name and the field name differ.
        map.put("result", new JacksonJsoner.FieldInfo<HydraMovieRecommendationInfo, ShortContentInfo[]>() {
            @Override
            public String getName() {
                return "ru.valvonex.models.content.HydraMovieRecommendationInfo.result";
            }

            @Override
            public void read(HydraMovieRecommendationInfo object, JsonParser parser, JsonNode rootNode) throws IOException {
                // readArray returns a collection that toArray copies into a ShortContentInfo[];
                // the empty argument only supplies the element type, so three JSON objects yield a
                // new array of length three.
                object.content = JacksonJsoner.readArray(parser, rootNode, ShortContentInfo.class).toArray(new ShortContentInfo[]{});
            }

            @Override
            public void read(HydraMovieRecommendationInfo object, Parcel parcel) {
                // The parcel read and write name the same element class, so the array is read back
                // with the element type it was written with.
                object.content = Serializer.readArray(parcel, ShortContentInfo.class);
            }

            @Override
            public void write(HydraMovieRecommendationInfo object, Parcel parcel) {
                Serializer.writeArray(parcel, object.content, ShortContentInfo.class);
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        return -112702199;
    }
}
