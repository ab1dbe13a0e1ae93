/*
 * Binds each JSON key of a ShortContentInfo record to a handler that fills one field of that
 * record from a Jackson parser, and that moves the same field into and out of a Parcel. fill
 * registers these handlers in a map the caller supplies, keyed by JSON name. create and
 * createArray supply the empty instance and the arrays that a reader then fills, and
 * getCurrentVersion hands a fixed number to the mapping layer. The handlers share no state with
 * each other and read or write only their own field of the object they are given. Within each
 * handler the Parcel read and the Parcel write must stay exact mirrors, because a value written by
 * one is later decoded by the other.
 */
package ru.valvonex.processor;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.models.SeasonsExtraInfoMap;
import ru.valvonex.models.content.AdditionalDataInfo;
import ru.valvonex.models.content.Background;
import ru.valvonex.models.content.Branding;
import ru.valvonex.models.content.CompilationInfo;
import ru.valvonex.models.content.Image;
import ru.valvonex.models.content.MovieRecommendationInfo;
import ru.valvonex.models.content.SeasonsContentTotal;
import ru.valvonex.models.content.ShortContentInfo;

/**
 * The ObjectMap type parameters are String for the JSON key and IFieldInfo for the handler. Every
 * handler that fill registers is an anonymous subclass of FieldInfo, FieldInfoInt,
 * FieldInfoBoolean or FieldInfoLong, typed on ShortContentInfo, so each one can assign the
 * record's fields directly without casts.
 */
public final class ShortContentInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
   /**
    * create ignores its Class argument and returns a fresh ShortContentInfo whatever class is
    * passed. The cast to T is unchecked and erased at run time, so a caller expecting some other
    * type would get its ClassCastException where it stores the result, not inside this method.
    */
   @Override
   @SuppressWarnings("unchecked")
   public <T> T create(Class<T> dataStructureClass) {
      return (T) new ShortContentInfo();
   }

   /**
    * Returns an array whose slots all start as null, ready for a reader to fill. A size of 0 gives
    * an empty array, and a negative size makes the allocation throw NegativeArraySizeException
    * before anything is returned.
    */
   @Override
   @SuppressWarnings("unchecked")
   public <T> T[] createArray(int size) {
      return (T[]) new ShortContentInfo[size];
   }

   /**
    * The map parameter is raw, so put accepts any key and value without checks. Keys are the
    * property names exactly as they appear in incoming JSON, and values are the handlers below.
    * Because put replaces an earlier value under the same key, a second entry under an existing
    * key would quietly drop the first handler. All keys registered here are distinct.
    */
   @Override
   public void fill(Map mMap) {
      // For a single string field, getValueAsString returns the text of a JSON string and the
      // textual form of a number or boolean. For a JSON null, an object or an array it returns
      // null. So {"actorsNames": 5} stores "5", while a nested object leaves the field null.
      mMap.put("actorsNames", new JacksonJsoner.FieldInfo<ShortContentInfo, String>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.actorsNames = jp.getValueAsString();
            // The null check protects intern(), which would throw NullPointerException on a null
            // reference. Interning makes equal strings decoded from many records share one
            // canonical String instance.
            if (obj.actorsNames != null) {
               obj.actorsNames = obj.actorsNames.intern();
            }
         }

         // The Parcel path repeats the same null guard and interning, so a record rebuilt from a
         // Parcel holds the same canonical strings as one parsed from JSON.
         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.actorsNames = parcel.readString();
            if (obj.actorsNames != null) {
               obj.actorsNames = obj.actorsNames.intern();
            }
         }

         // Writes the field as it stands, null included; the matching read above is prepared for
         // readString to hand back null.
         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeString(obj.actorsNames);
         }

         // The reported name is the full ShortContentInfo class name joined to the JSON key with a
         // dot.
         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.actorsNames";
         }
      });
      // For an object array, readArray gets both the parser and the node together with the element
      // class.
      mMap.put("additional_data", new JacksonJsoner.FieldInfo<ShortContentInfo, AdditionalDataInfo[]>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            // readArray returns a collection, and toArray with a zero-length prototype makes the
            // runtime allocate an AdditionalDataInfo[] of exactly the collection's size. Three
            // JSON elements give three slots, and an empty JSON array gives a zero-length array,
            // not null.
            obj.additional_data = JacksonJsoner.<AdditionalDataInfo>readArray(jp, node, AdditionalDataInfo.class).toArray(new AdditionalDataInfo[0]);
         }

         // Serializer.readArray and writeArray below receive the same element class, so both ends
         // agree on how each AdditionalDataInfo element is encoded and decoded.
         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.additional_data = ru.valvonex.mapping.Serializer.readArray(parcel, AdditionalDataInfo.class);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.writeArray(parcel, obj.additional_data, AdditionalDataInfo.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.additional_data";
         }
      });
      // String arrays use the generic readArray with String.class on the JSON path, but the
      // dedicated readStringArray and writeStringArray on the Parcel path. Unlike the single
      // string fields, the elements are not interned on either path.
      mMap.put("available_in_countries", new JacksonJsoner.FieldInfo<ShortContentInfo, String[]>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.available_in_countries = JacksonJsoner.<String>readArray(jp, node, String.class).toArray(new String[0]);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.available_in_countries = ru.valvonex.mapping.Serializer.readStringArray(parcel);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.writeStringArray(parcel, obj.available_in_countries);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.available_in_countries";
         }
      });
      // A single nested object: readObject builds a Background from the current parser position
      // and node. The result replaces whatever the field held before, because the assignment is
      // unconditional.
      mMap.put("background", new JacksonJsoner.FieldInfo<ShortContentInfo, Background>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.background = JacksonJsoner.<Background>readObject(jp, node, Background.class);
         }

         // Serializer.read here and Serializer.write below take the same Background class, which
         // keeps the pair symmetric; changing the class on one side only would break the round
         // trip.
         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.background = ru.valvonex.mapping.Serializer.read(parcel, Background.class);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.write(parcel, obj.background, Background.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.background";
         }
      });
      // branding holds an array of Branding, while the brandingForUse entry below holds one
      // Branding. The two keys fill separate fields, and neither handler reads or changes the
      // other.
      mMap.put("branding", new JacksonJsoner.FieldInfo<ShortContentInfo, Branding[]>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.branding = JacksonJsoner.<Branding>readArray(jp, node, Branding.class).toArray(new Branding[0]);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.branding = ru.valvonex.mapping.Serializer.readArray(parcel, Branding.class);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.writeArray(parcel, obj.branding, Branding.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.branding";
         }
      });
      // Fills brandingForUse from its own JSON key. The handler does not derive it from the
      // branding array, so the two can disagree if the data sends both.
      mMap.put("brandingForUse", new JacksonJsoner.FieldInfo<ShortContentInfo, Branding>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.brandingForUse = JacksonJsoner.<Branding>readObject(jp, node, Branding.class);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.brandingForUse = ru.valvonex.mapping.Serializer.read(parcel, Branding.class);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.write(parcel, obj.brandingForUse, Branding.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.brandingForUse";
         }
      });
      // budget_million is kept as a string rather than a number. A JSON number such as 12.5
      // therefore arrives as the text "12.5" through getValueAsString, and is then interned like
      // the other string fields.
      mMap.put("budget_million", new JacksonJsoner.FieldInfo<ShortContentInfo, String>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.budget_million = jp.getValueAsString();
            if (obj.budget_million != null) {
               obj.budget_million = obj.budget_million.intern();
            }
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.budget_million = parcel.readString();
            if (obj.budget_million != null) {
               obj.budget_million = obj.budget_million.intern();
            }
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeString(obj.budget_million);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.budget_million";
         }
      });
      // compilationInfo follows the nested-object pattern: readObject on the JSON path, and
      // Serializer.read and write with CompilationInfo.class on the Parcel path.
      mMap.put("compilationInfo", new JacksonJsoner.FieldInfo<ShortContentInfo, CompilationInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.compilationInfo = JacksonJsoner.<CompilationInfo>readObject(jp, node, CompilationInfo.class);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.compilationInfo = ru.valvonex.mapping.Serializer.read(parcel, CompilationInfo.class);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.write(parcel, obj.compilationInfo, CompilationInfo.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.compilationInfo";
         }
      });
      // For an int field, the JSON path hands the conversion of the current token to
      // tryParseInteger and stores what it returns.
      mMap.put("countSerialsLoad", new JacksonJsoner.FieldInfoInt<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.countSerialsLoad = JacksonJsoner.tryParseInteger(jp);
         }

         // The Parcel path skips that conversion and copies the raw int with readInt, which pairs
         // with writeInt below. Both calls must use the same width for the value to round-trip.
         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.countSerialsLoad = parcel.readInt();
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeInt(obj.countSerialsLoad);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.countSerialsLoad";
         }
      });
      // currentLoadSeason is another plain int field, with the same JSON and Parcel handling as
      // countSerialsLoad.
      mMap.put("currentLoadSeason", new JacksonJsoner.FieldInfoInt<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.currentLoadSeason = JacksonJsoner.tryParseInteger(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.currentLoadSeason = parcel.readInt();
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeInt(obj.currentLoadSeason);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.currentLoadSeason";
         }
      });
      // currentStartSerial uses the same int handling; nothing here ties its value to
      // currentLoadSeason or countSerialsLoad.
      mMap.put("currentStartSerial", new JacksonJsoner.FieldInfoInt<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.currentStartSerial = JacksonJsoner.tryParseInteger(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.currentStartSerial = parcel.readInt();
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeInt(obj.currentStartSerial);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.currentStartSerial";
         }
      });
      // directorsNames is a single string with the same null-guarded interning as actorsNames, on
      // both the JSON and the Parcel paths.
      mMap.put("directorsNames", new JacksonJsoner.FieldInfo<ShortContentInfo, String>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.directorsNames = jp.getValueAsString();
            if (obj.directorsNames != null) {
               obj.directorsNames = obj.directorsNames.intern();
            }
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.directorsNames = parcel.readString();
            if (obj.directorsNames != null) {
               obj.directorsNames = obj.directorsNames.intern();
            }
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeString(obj.directorsNames);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.directorsNames";
         }
      });
      // episode is a plain int field. The JSON value passes through tryParseInteger, and the
      // Parcel copy is the raw int.
      mMap.put("episode", new JacksonJsoner.FieldInfoInt<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.episode = JacksonJsoner.tryParseInteger(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.episode = parcel.readInt();
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeInt(obj.episode);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.episode";
         }
      });
      // gross_world_million is kept as text like budget_million, so a numeric JSON value is stored
      // as its string form and is not parsed.
      mMap.put("gross_world_million", new JacksonJsoner.FieldInfo<ShortContentInfo, String>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.gross_world_million = jp.getValueAsString();
            if (obj.gross_world_million != null) {
               obj.gross_world_million = obj.gross_world_million.intern();
            }
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.gross_world_million = parcel.readString();
            if (obj.gross_world_million != null) {
               obj.gross_world_million = obj.gross_world_million.intern();
            }
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeString(obj.gross_world_million);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.gross_world_million";
         }
      });
      // The JSON path hands the mapping of the current token to true or false to tryParseBoolean;
      // the Parcel path does not consult it.
      mMap.put("has_awards", new JacksonJsoner.FieldInfoBoolean<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.has_awards = JacksonJsoner.tryParseBoolean(jp);
         }

         // A boolean travels through the Parcel as a single byte. On reading, only the exact byte
         // 1 gives true, so a stray 2 or -1 decodes as false. write below only ever emits 0 or 1,
         // so values this handler wrote come back unchanged.
         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.has_awards = parcel.readByte() == 1;
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeByte(obj.has_awards ? (byte)1 : (byte)0);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.has_awards";
         }
      });
      // has_creators follows the same one-byte boolean scheme as has_awards.
      mMap.put("has_creators", new JacksonJsoner.FieldInfoBoolean<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.has_creators = JacksonJsoner.tryParseBoolean(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.has_creators = parcel.readByte() == 1;
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeByte(obj.has_creators ? (byte)1 : (byte)0);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.has_creators";
         }
      });
      // has_reviews follows the same one-byte boolean scheme, with tryParseBoolean on the JSON
      // side.
      mMap.put("has_reviews", new JacksonJsoner.FieldInfoBoolean<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.has_reviews = JacksonJsoner.tryParseBoolean(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.has_reviews = parcel.readByte() == 1;
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeByte(obj.has_reviews ? (byte)1 : (byte)0);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.has_reviews";
         }
      });
      // hd_available uses the same boolean handling; the JSON key and the Java field share the
      // name.
      mMap.put("hd_available", new JacksonJsoner.FieldInfoBoolean<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.hd_available = JacksonJsoner.tryParseBoolean(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.hd_available = parcel.readByte() == 1;
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeByte(obj.hd_available ? (byte)1 : (byte)0);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.hd_available";
         }
      });
      // hru is a single string, read through getValueAsString and interned when it is not null, on
      // both the JSON and the Parcel paths.
      mMap.put("hru", new JacksonJsoner.FieldInfo<ShortContentInfo, String>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.hru = jp.getValueAsString();
            if (obj.hru != null) {
               obj.hru = obj.hru.intern();
            }
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.hru = parcel.readString();
            if (obj.hru != null) {
               obj.hru = obj.hru.intern();
            }
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeString(obj.hru);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.hru";
         }
      });
      // inQueue is a boolean stored as byte 1 or 0 in the Parcel, and read as true only for byte
      // 1.
      mMap.put("inQueue", new JacksonJsoner.FieldInfoBoolean<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.inQueue = JacksonJsoner.tryParseBoolean(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.inQueue = parcel.readByte() == 1;
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeByte(obj.inQueue ? (byte)1 : (byte)0);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.inQueue";
         }
      });
      // localizations is a String array: the JSON path uses the generic readArray, and the Parcel
      // path uses the string-array helpers. Elements are not interned.
      mMap.put("localizations", new JacksonJsoner.FieldInfo<ShortContentInfo, String[]>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.localizations = JacksonJsoner.<String>readArray(jp, node, String.class).toArray(new String[0]);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.localizations = ru.valvonex.mapping.Serializer.readStringArray(parcel);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.writeStringArray(parcel, obj.localizations);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.localizations";
         }
      });
      // poster holds one Image built by readObject, while poster_originals below holds an Image
      // array. Both use the same element class, but they fill different fields.
      mMap.put("poster", new JacksonJsoner.FieldInfo<ShortContentInfo, Image>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.poster = JacksonJsoner.<Image>readObject(jp, node, Image.class);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.poster = ru.valvonex.mapping.Serializer.read(parcel, Image.class);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.write(parcel, obj.poster, Image.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.poster";
         }
      });
      // Object-array pattern with Image elements: toArray sizes the result to the parsed
      // collection, and the Serializer array helpers carry Image.class on both sides.
      mMap.put("poster_originals", new JacksonJsoner.FieldInfo<ShortContentInfo, Image[]>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.poster_originals = JacksonJsoner.<Image>readArray(jp, node, Image.class).toArray(new Image[0]);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.poster_originals = ru.valvonex.mapping.Serializer.readArray(parcel, Image.class);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.writeArray(parcel, obj.poster_originals, Image.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.poster_originals";
         }
      });
      // recommendationInfo is a single nested MovieRecommendationInfo, read and written with that
      // class on both paths.
      mMap.put("recommendationInfo", new JacksonJsoner.FieldInfo<ShortContentInfo, MovieRecommendationInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.recommendationInfo = JacksonJsoner.<MovieRecommendationInfo>readObject(jp, node, MovieRecommendationInfo.class);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.recommendationInfo = ru.valvonex.mapping.Serializer.read(parcel, MovieRecommendationInfo.class);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.write(parcel, obj.recommendationInfo, MovieRecommendationInfo.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.recommendationInfo";
         }
      });
      // season is a single int, separate from the seasons int array registered next.
      mMap.put("season", new JacksonJsoner.FieldInfoInt<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.season = JacksonJsoner.tryParseInteger(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.season = parcel.readInt();
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeInt(obj.season);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.season";
         }
      });
      // For an int array, readIntArray receives only the parser, not the node that the
      // object-array readers get. On the Parcel side, readIntArray and writeIntArray are the
      // matching pair.
      mMap.put("seasons", new JacksonJsoner.FieldInfo<ShortContentInfo, int[]>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.seasons = JacksonJsoner.readIntArray(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.seasons = ru.valvonex.mapping.Serializer.readIntArray(parcel);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.writeIntArray(parcel, obj.seasons);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.seasons";
         }
      });
      // The key seasons_content_total fills the field seasonsContentTotal. getName keeps the
      // underscore JSON key, so the name it reports differs from the Java field name.
      mMap.put("seasons_content_total", new JacksonJsoner.FieldInfo<ShortContentInfo, SeasonsContentTotal>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.seasonsContentTotal = JacksonJsoner.<SeasonsContentTotal>readObject(jp, node, SeasonsContentTotal.class);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.seasonsContentTotal = ru.valvonex.mapping.Serializer.read(parcel, SeasonsContentTotal.class);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.write(parcel, obj.seasonsContentTotal, SeasonsContentTotal.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.seasons_content_total";
         }
      });
      // seasons_count is a plain int, handled independently of the length of the seasons array
      // above.
      mMap.put("seasons_count", new JacksonJsoner.FieldInfoInt<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.seasons_count = JacksonJsoner.tryParseInteger(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.seasons_count = parcel.readInt();
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeInt(obj.seasons_count);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.seasons_count";
         }
      });
      // The JSON key seasons_extra_info is stored in the field seasonsExtraInfoMap, whose type
      // comes from ru.valvonex.models, not ru.valvonex.models.content.
      mMap.put("seasons_extra_info", new JacksonJsoner.FieldInfo<ShortContentInfo, SeasonsExtraInfoMap>() {
         // As with seasons_content_total, getName below reports the JSON key seasons_extra_info,
         // not the field name seasonsExtraInfoMap.
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.seasonsExtraInfoMap = JacksonJsoner.<SeasonsExtraInfoMap>readObject(jp, node, SeasonsExtraInfoMap.class);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.seasonsExtraInfoMap = ru.valvonex.mapping.Serializer.read(parcel, SeasonsExtraInfoMap.class);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.write(parcel, obj.seasonsExtraInfoMap, SeasonsExtraInfoMap.class);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.seasons_extra_info";
         }
      });
      // subsites_availability is a String array with the same handling as available_in_countries.
      mMap.put("subsites_availability", new JacksonJsoner.FieldInfo<ShortContentInfo, String[]>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.subsites_availability = JacksonJsoner.<String>readArray(jp, node, String.class).toArray(new String[0]);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.subsites_availability = ru.valvonex.mapping.Serializer.readStringArray(parcel);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.writeStringArray(parcel, obj.subsites_availability);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.subsites_availability";
         }
      });
      // subtitles is a String array; an empty JSON array gives a zero-length array through
      // toArray.
      mMap.put("subtitles", new JacksonJsoner.FieldInfo<ShortContentInfo, String[]>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.subtitles = JacksonJsoner.<String>readArray(jp, node, String.class).toArray(new String[0]);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.subtitles = ru.valvonex.mapping.Serializer.readStringArray(parcel);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.writeStringArray(parcel, obj.subtitles);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.subtitles";
         }
      });
      // synopsis is a single string that is interned when not null. Interning keeps one instance
      // for identical texts decoded in different records.
      mMap.put("synopsis", new JacksonJsoner.FieldInfo<ShortContentInfo, String>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.synopsis = jp.getValueAsString();
            if (obj.synopsis != null) {
               obj.synopsis = obj.synopsis.intern();
            }
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.synopsis = parcel.readString();
            if (obj.synopsis != null) {
               obj.synopsis = obj.synopsis.intern();
            }
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeString(obj.synopsis);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.synopsis";
         }
      });
      // titleString follows the single-string pattern, with getValueAsString on the JSON side and
      // readString on the Parcel side, each followed by interning.
      mMap.put("titleString", new JacksonJsoner.FieldInfo<ShortContentInfo, String>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.titleString = jp.getValueAsString();
            if (obj.titleString != null) {
               obj.titleString = obj.titleString.intern();
            }
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.titleString = parcel.readString();
            if (obj.titleString != null) {
               obj.titleString = obj.titleString.intern();
            }
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeString(obj.titleString);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.titleString";
         }
      });
      // total_contents is a plain int field with tryParseInteger on the JSON path.
      mMap.put("total_contents", new JacksonJsoner.FieldInfoInt<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.total_contents = JacksonJsoner.tryParseInteger(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.total_contents = parcel.readInt();
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeInt(obj.total_contents);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.total_contents";
         }
      });
      // videoCompilationId is stored as an int, with the same JSON and Parcel handling as the
      // other int fields.
      mMap.put("videoCompilationId", new JacksonJsoner.FieldInfoInt<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.videoCompilationId = JacksonJsoner.tryParseInteger(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.videoCompilationId = parcel.readInt();
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeInt(obj.videoCompilationId);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.videoCompilationId";
         }
      });
      // watchDateFormatted, watchDateTimestamp and watch_date are three separate keys and fields.
      // No handler here derives one from another, so each holds only what its own key supplied.
      mMap.put("watchDateFormatted", new JacksonJsoner.FieldInfo<ShortContentInfo, String>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.watchDateFormatted = jp.getValueAsString();
            if (obj.watchDateFormatted != null) {
               obj.watchDateFormatted = obj.watchDateFormatted.intern();
            }
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.watchDateFormatted = parcel.readString();
            if (obj.watchDateFormatted != null) {
               obj.watchDateFormatted = obj.watchDateFormatted.intern();
            }
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeString(obj.watchDateFormatted);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.watchDateFormatted";
         }
      });
      // watchDateTimestamp is a long: tryParseLong on the JSON path, and readLong with writeLong
      // on the Parcel path. A value such as 5,000,000,000 fits here but would not fit the int
      // handlers, whose maximum is 2,147,483,647.
      mMap.put("watchDateTimestamp", new JacksonJsoner.FieldInfoLong<ShortContentInfo>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.watchDateTimestamp = JacksonJsoner.tryParseLong(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.watchDateTimestamp = parcel.readLong();
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeLong(obj.watchDateTimestamp);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.watchDateTimestamp";
         }
      });
      // watch_date is a string field with the same null-guarded interning on both paths as the
      // other single strings.
      mMap.put("watch_date", new JacksonJsoner.FieldInfo<ShortContentInfo, String>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.watch_date = jp.getValueAsString();
            if (obj.watch_date != null) {
               obj.watch_date = obj.watch_date.intern();
            }
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.watch_date = parcel.readString();
            if (obj.watch_date != null) {
               obj.watch_date = obj.watch_date.intern();
            }
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            parcel.writeString(obj.watch_date);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.watch_date";
         }
      });
      // years is an int array, read from JSON with readIntArray on the parser alone and carried
      // through the Parcel with the int-array helpers.
      mMap.put("years", new JacksonJsoner.FieldInfo<ShortContentInfo, int[]>() {
         @Override
         public void read(ShortContentInfo obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException {
            obj.years = JacksonJsoner.readIntArray(jp);
         }

         @Override
         public void read(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            obj.years = ru.valvonex.mapping.Serializer.readIntArray(parcel);
         }

         @Override
         public void write(ShortContentInfo obj, ru.valvonex.mapping.Parcel parcel) {
            ru.valvonex.mapping.Serializer.writeIntArray(parcel, obj.years);
         }

         @Override
         public String getName() {
            return "ru.valvonex.models.content.ShortContentInfo.years";
         }
      });
   }

   /**
    * Returns a fixed literal to the mapping layer; the code gives no rule for how the number is
    * chosen.
    */
   @Override
   public int getCurrentVersion() {
      return 1759858874;
   }
}
