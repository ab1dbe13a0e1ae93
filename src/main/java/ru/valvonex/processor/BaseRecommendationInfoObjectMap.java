/*
 * Registers JSON and Parcel handlers for two String fields of BaseRecommendationInfo,
 * recommendationId and scenarioId, in the map given to fill. Each handler copies text from the
 * parser or Parcel, interns it when it is not null and writes it back with writeString. create and
 * createArray build BaseRecommendationInfo objects whatever class is asked for, and
 * getCurrentVersion returns a fixed constant.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.BaseRecommendationInfo;

public final class BaseRecommendationInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
  @Override
  public <T> T create(Class<T> clazz) {
    // clazz is ignored; binding T to a type unrelated to BaseRecommendationInfo fails with
    // ClassCastException at the caller.
    return (T) new BaseRecommendationInfo();
  }

  @Override
  public <T> T[] createArray(int length) {
    return (T[]) new BaseRecommendationInfo[length];
  }

  @Override
  public void fill(Map mMap) {
    // Interning after the null check keeps a null id null and lets equal ids share one instance;
    // the Parcel read does the same, so both paths give matching objects.
    mMap.put("recommendationId", new JacksonJsoner.FieldInfo<BaseRecommendationInfo, String>() {
      @Override
      public void read(BaseRecommendationInfo object, JsonParser jp, JsonNode node) throws IOException {
        object.recommendationId = jp.getValueAsString();
        if (object.recommendationId != null) {
          object.recommendationId = object.recommendationId.intern();
        }
      }

      @Override
      public void read(BaseRecommendationInfo object, Parcel parcel) {
        object.recommendationId = parcel.readString();
        if (object.recommendationId != null) {
          object.recommendationId = object.recommendationId.intern();
        }
      }

      @Override
      public void write(BaseRecommendationInfo object, Parcel parcel) {
        parcel.writeString(object.recommendationId);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseRecommendationInfo.recommendationId";
      }
    });
    mMap.put("scenarioId", new JacksonJsoner.FieldInfo<BaseRecommendationInfo, String>() {
      @Override
      public void read(BaseRecommendationInfo object, JsonParser jp, JsonNode node) throws IOException {
        object.scenarioId = jp.getValueAsString();
        if (object.scenarioId != null) {
          object.scenarioId = object.scenarioId.intern();
        }
      }

      @Override
      public void read(BaseRecommendationInfo object, Parcel parcel) {
        object.scenarioId = parcel.readString();
        if (object.scenarioId != null) {
          object.scenarioId = object.scenarioId.intern();
        }
      }

      @Override
      public void write(BaseRecommendationInfo object, Parcel parcel) {
        parcel.writeString(object.scenarioId);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseRecommendationInfo.scenarioId";
      }
    });
  }

  @Override
  public int getCurrentVersion() {
    // A fixed literal, unrelated to the handlers above; changing fill does not alter it.
    return -95092022;
  }
}
