/*
 * Builds the table that turns a BaseContent to and from JSON and a Parcel, one entry per JSON key.
 * fill puts one anonymous handler per key into the map it is given. Each handler has three parts:
 * a JSON read that takes the value from the parser's current token, a Parcel read and a Parcel
 * write that must agree on encoding, and getName, which returns a qualified label. create and
 * createArray give new BaseContent instances and arrays whatever class is asked for. The handlers
 * keep no state; every value lives in the BaseContent passed to each call.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.BaseContent;
import ru.valvonex.models.content.ContentPaidType;

/**
 * The String key is the JSON property name and the value is the IFieldInfo handler for it; the map
 * itself comes from whoever calls fill.
 */
public final class BaseContentObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
  @Override
  public <T> T create(Class<T> clazz) {
    // The clazz argument is ignored and a new BaseContent is always returned; because the cast is
    // unchecked, a caller that binds T to an unrelated type gets a ClassCastException where it
    // uses the result, not here.
    return (T) new BaseContent();
  }

  @Override
  public <T> T[] createArray(int length) {
    // Elements start as null, length 0 gives an empty array and a negative length throws
    // NegativeArraySizeException; the runtime type is always BaseContent[], so a caller expecting
    // an unrelated element type fails on assignment.
    return (T[]) new BaseContent[length];
  }

  @Override
  public void fill(Map mMap) {
    // Keys are added in alphabetical order of the JSON key, so a new entry fits the pattern by
    // going in its sorted place. Every boolean handler shares one Parcel encoding: write emits
    // byte 1 for true and 0 for false, and read treats only 1 as true, so a byte of 2 would come
    // back false. Changing one side without the other makes the two disagree on how the field is
    // stored.
    mMap.put("airplay_availability", new JacksonJsoner.FieldInfoBoolean<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        // The node argument is unused; the value comes only from the parser's current token
        // through tryParseBoolean.
        object.airplay_availability = JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.airplay_availability = parcel.readByte() == 1;
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeByte((byte) (object.airplay_availability ? 1 : 0));
      }

      @Override
      public String getName() {
        // The label is the owning class name plus the key; here the key and the field name are the
        // same.
        return "ru.valvonex.models.content.BaseContent.airplay_availability";
      }
    });
    mMap.put("allow_download", new JacksonJsoner.FieldInfoBoolean<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.allow_download = JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.allow_download = parcel.readByte() == 1;
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeByte((byte) (object.allow_download ? 1 : 0));
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.allow_download";
      }
    });
    // Int array fields hand both Parcel directions to the Serializer readIntArray/writeIntArray
    // pair, so that pair decides how the array is laid out in the parcel and what a null array
    // becomes, not this map.
    mMap.put("categories", new JacksonJsoner.FieldInfo<BaseContent, int[]>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        // The JSON side uses JacksonJsoner.readIntArray on the same parser, a helper separate from
        // the Parcel one.
        object.categories = JacksonJsoner.readIntArray(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.categories = Serializer.readIntArray(parcel);
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        Serializer.writeIntArray(parcel, object.categories);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.categories";
      }
    });
    // The JSON key collection_category_id is stored in the field collection_category; this is the
    // one entry where key and field name differ, so renaming either side has to keep this pairing.
    mMap.put("collection_category_id", new JacksonJsoner.FieldInfoInt<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.collection_category = JacksonJsoner.tryParseInteger(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.collection_category = parcel.readInt();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeInt(object.collection_category);
      }

      @Override
      public String getName() {
        // The label is built from the JSON key, not from the field name collection_category.
        return "ru.valvonex.models.content.BaseContent.collection_category_id";
      }
    });
    // Enum arrays pass ContentPaidType.class to every helper call, so each helper knows which enum
    // type to produce or encode.
    mMap.put("content_paid_types", new JacksonJsoner.FieldInfo<BaseContent, ContentPaidType[]>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.content_paid_types = JacksonJsoner.readEnumArray(jp, ContentPaidType.class);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.content_paid_types = Serializer.readEnumArray(parcel, ContentPaidType.class);
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        // The write must name the same enum class as the Parcel read, or values written as
        // ContentPaidType would be decoded as another type.
        Serializer.writeEnumArray(parcel, object.content_paid_types, ContentPaidType.class);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.content_paid_types";
      }
    });
    mMap.put("country", new JacksonJsoner.FieldInfoInt<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.country = JacksonJsoner.tryParseInteger(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        // Int handlers write and read one int with writeInt/readInt; for example, 7 written here
        // is read back as 7 by this read.
        object.country = parcel.readInt();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeInt(object.country);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.country";
      }
    });
    // String handlers take the raw text and intern it when it is not null, so equal texts across
    // many BaseContent objects share one String instance; a null value stays null.
    mMap.put("description", new JacksonJsoner.FieldInfo<BaseContent, String>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        // getValueAsString yields null for a JSON null token, which the check below passes through
        // untouched.
        object.description = jp.getValueAsString();
        if (object.description != null) {
          // The null check has to come first because calling intern on null would throw
          // NullPointerException.
          object.description = object.description.intern();
        }
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        // The Parcel path interns too, so an object restored from a Parcel shares instances the
        // same way as one parsed from JSON.
        object.description = parcel.readString();
        if (object.description != null) {
          object.description = object.description.intern();
        }
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        // The write does no interning; writeString receives the field as it is, null included.
        parcel.writeString(object.description);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.description";
      }
    });
    mMap.put("duration_minutes", new JacksonJsoner.FieldInfoInt<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.duration_minutes = JacksonJsoner.tryParseInteger(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.duration_minutes = parcel.readInt();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeInt(object.duration_minutes);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.duration_minutes";
      }
    });
    mMap.put("er_allow_download", new JacksonJsoner.FieldInfoBoolean<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.er_allow_download = JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.er_allow_download = parcel.readByte() == 1;
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeByte((byte) (object.er_allow_download ? 1 : 0));
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.er_allow_download";
      }
    });
    mMap.put("fake", new JacksonJsoner.FieldInfoBoolean<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.fake = JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.fake = parcel.readByte() == 1;
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeByte((byte) (object.fake ? 1 : 0));
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.fake";
      }
    });
    mMap.put("genres", new JacksonJsoner.FieldInfo<BaseContent, int[]>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.genres = JacksonJsoner.readIntArray(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.genres = Serializer.readIntArray(parcel);
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        Serializer.writeIntArray(parcel, object.genres);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.genres";
      }
    });
    // The id is read and written as a plain int like the other int keys; nothing here checks it
    // for uniqueness or range.
    mMap.put("id", new JacksonJsoner.FieldInfoInt<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.id = JacksonJsoner.tryParseInteger(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.id = parcel.readInt();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeInt(object.id);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.id";
      }
    });
    // Float handlers write and read a single float. The field holds a float, so a JSON rating of
    // 7.55 is kept as the nearest float (about 7.5500002), while 7.5 survives exactly on both
    // paths.
    mMap.put("imdb_rating", new JacksonJsoner.FieldInfoFloat<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.imdb_rating = JacksonJsoner.tryParseFloat(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.imdb_rating = parcel.readFloat();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeFloat(object.imdb_rating);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.imdb_rating";
      }
    });
    // This key is camelCase while most are snake_case; the handler is registered under exactly
    // this spelling.
    mMap.put("isVideo", new JacksonJsoner.FieldInfoBoolean<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.isVideo = JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.isVideo = parcel.readByte() == 1;
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeByte((byte) (object.isVideo ? 1 : 0));
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.isVideo";
      }
    });
    // Same float encoding as imdb_rating; the 10 in the key is part of the name and is not used as
    // a scale anywhere in this handler.
    mMap.put("ivi_rating_10", new JacksonJsoner.FieldInfoFloat<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.ivi_rating_10 = JacksonJsoner.tryParseFloat(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.ivi_rating_10 = parcel.readFloat();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeFloat(object.ivi_rating_10);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.ivi_rating_10";
      }
    });
    mMap.put("kind", new JacksonJsoner.FieldInfoInt<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.kind = JacksonJsoner.tryParseInteger(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.kind = parcel.readInt();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeInt(object.kind);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.kind";
      }
    });
    mMap.put("kp_rating", new JacksonJsoner.FieldInfoFloat<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.kp_rating = JacksonJsoner.tryParseFloat(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.kp_rating = parcel.readFloat();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeFloat(object.kp_rating);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.kp_rating";
      }
    });
    mMap.put("lightAllowedDownload", new JacksonJsoner.FieldInfoBoolean<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.lightAllowedDownload = JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.lightAllowedDownload = parcel.readByte() == 1;
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeByte((byte) (object.lightAllowedDownload ? 1 : 0));
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.lightAllowedDownload";
      }
    });
    // Same null-then-intern rule as description, applied to the original title.
    mMap.put("orig_title", new JacksonJsoner.FieldInfo<BaseContent, String>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.orig_title = jp.getValueAsString();
        if (object.orig_title != null) {
          object.orig_title = object.orig_title.intern();
        }
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.orig_title = parcel.readString();
        if (object.orig_title != null) {
          object.orig_title = object.orig_title.intern();
        }
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeString(object.orig_title);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.orig_title";
      }
    });
    mMap.put("preorderable", new JacksonJsoner.FieldInfoBoolean<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.preorderable = JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.preorderable = parcel.readByte() == 1;
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeByte((byte) (object.preorderable ? 1 : 0));
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.preorderable";
      }
    });
    // This nested ProductOptions object is the only handler in this map whose JSON read uses the
    // node argument, passing both parser and node to readObject.
    mMap.put("productOptions", new JacksonJsoner.FieldInfo<BaseContent, ProductOptions>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.productOptions = JacksonJsoner.readObject(jp, node, ProductOptions.class);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        // The Parcel side passes the class to Serializer.read and Serializer.write, which decide
        // how a nested object, including a null one, is encoded; both calls must name
        // ProductOptions.
        object.productOptions = Serializer.read(parcel, ProductOptions.class);
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        Serializer.write(parcel, object.productOptions, ProductOptions.class);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.productOptions";
      }
    });
    mMap.put("purchasable", new JacksonJsoner.FieldInfoBoolean<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.purchasable = JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.purchasable = parcel.readByte() == 1;
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeByte((byte) (object.purchasable ? 1 : 0));
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.purchasable";
      }
    });
    mMap.put("restrict", new JacksonJsoner.FieldInfoInt<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.restrict = JacksonJsoner.tryParseInteger(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.restrict = parcel.readInt();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeInt(object.restrict);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.restrict";
      }
    });
    // Title follows the same intern rule, so a repeated title costs one shared String however many
    // items carry it.
    mMap.put("title", new JacksonJsoner.FieldInfo<BaseContent, String>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.title = jp.getValueAsString();
        if (object.title != null) {
          object.title = object.title.intern();
        }
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.title = parcel.readString();
        if (object.title != null) {
          object.title = object.title.intern();
        }
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeString(object.title);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.title";
      }
    });
    // Stored as a boolean byte like the other flags; a missing key leaves the field at whatever
    // value the new BaseContent already holds, since no handler runs for it.
    mMap.put("unavailable_on_current_subsite", new JacksonJsoner.FieldInfoBoolean<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.unavailable_on_current_subsite = JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.unavailable_on_current_subsite = parcel.readByte() == 1;
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeByte((byte) (object.unavailable_on_current_subsite ? 1 : 0));
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.unavailable_on_current_subsite";
      }
    });
    mMap.put("vr_allow_download", new JacksonJsoner.FieldInfoBoolean<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.vr_allow_download = JacksonJsoner.tryParseBoolean(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.vr_allow_download = parcel.readByte() == 1;
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeByte((byte) (object.vr_allow_download ? 1 : 0));
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.vr_allow_download";
      }
    });
    mMap.put("watch_time", new JacksonJsoner.FieldInfoInt<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.watch_time = JacksonJsoner.tryParseInteger(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.watch_time = parcel.readInt();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeInt(object.watch_time);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.watch_time";
      }
    });
    // The last entry uses the same int encoding; fill ends with every key registered, and nothing
    // here removes or replaces an entry.
    mMap.put("year", new JacksonJsoner.FieldInfoInt<BaseContent>() {
      @Override
      public void read(BaseContent object, JsonParser jp, JsonNode node) throws IOException {
        object.year = JacksonJsoner.tryParseInteger(jp);
      }

      @Override
      public void read(BaseContent object, Parcel parcel) {
        object.year = parcel.readInt();
      }

      @Override
      public void write(BaseContent object, Parcel parcel) {
        parcel.writeInt(object.year);
      }

      @Override
      public String getName() {
        return "ru.valvonex.models.content.BaseContent.year";
      }
    });
  }

  @Override
  public int getCurrentVersion() {
    // The version is a fixed literal with nothing in this class deriving it; it does not follow
    // the set of keys in fill, so adding or removing a handler does not change it by itself.
    return 1528085773;
  }
}
