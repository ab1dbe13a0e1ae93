/*
 * Converts ContentAward objects to and from JSON and a Parcel binary form, one field handler at a
 * time. fill registers one handler per field, keyed by its short JSON name. Each handler reads its
 * field from the current JSON token, reads it back from a Parcel, writes it to a Parcel, and
 * reports a qualified name. create and createArray supply the empty instance and the typed array
 * that the handlers fill. A field's Parcel read and write are paired, so they must stay in step: a
 * field written with writeInt must be read with readInt.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.ContentAward;

public final class ContentAwardObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores clazz and always builds a new, empty ContentAward, so the cast holds only when T is
     * ContentAward or a supertype of it.
     */
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new ContentAward();
    }

    /**
     * The runtime component type is always ContentAward. For a length of 3 it returns three null
     * slots, which callers fill afterwards.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] createArray(int length) {
        return (T[]) new ContentAward[length];
    }

    /**
     * Registers seven handlers keyed by JSON field name. By the Map contract, putting a second
     * handler under a key that is already present replaces the first one.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void fill(Map map) {
        map.put("award_id", new JacksonJsoner.FieldInfoInt<ContentAward>() {

            // Takes the number from the current token through tryParseInteger; the node argument
            // is not used here.
            @Override
                        public void read(ContentAward source, JsonParser parser, JsonNode node) throws IOException {
                source.award_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
                        public void read(ContentAward source, Parcel parcel) {
                source.award_id = parcel.readInt();
            }

            // Int fields take a fixed-width int in the Parcel, and readInt above reads it back, so
            // changing either side alone would shift every later read.
            @Override
                        public void write(ContentAward source, Parcel parcel) {
                parcel.writeInt(source.award_id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentAward.award_id"; }
        });
        map.put("award_title", new JacksonJsoner.FieldInfo<ContentAward, String>() {

            // getValueAsString returns the text of a string token and turns a scalar such as the
            // number 2019 into "2019". It returns null for an object, an array or a null token, so
            // the null check has to come before intern.
            @Override
                        public void read(ContentAward source, JsonParser parser, JsonNode node) throws IOException {
                source.award_title = parser.getValueAsString();
                // Interning lets equal titles across many awards share one String instance.
                // Calling intern on null would throw, hence the guard.
                if (source.award_title != null) source.award_title = source.award_title.intern();
            }

            @Override
                        public void read(ContentAward source, Parcel parcel) {
                source.award_title = parcel.readString();
                if (source.award_title != null) source.award_title = source.award_title.intern();
            }

            @Override
                        public void write(ContentAward source, Parcel parcel) {
                parcel.writeString(source.award_title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentAward.award_title"; }
        });
        map.put("is_winner", new JacksonJsoner.FieldInfoBoolean<ContentAward>() {

            @Override
                        public void read(ContentAward source, JsonParser parser, JsonNode node) throws IOException {
                source.is_winner = JacksonJsoner.tryParseBoolean(parser);
            }

            // Only the byte 1 reads as true; 0 or any other byte, such as 2, reads as false. The
            // write below only ever emits 1 or 0.
            @Override
                        public void read(ContentAward source, Parcel parcel) {
                source.is_winner = parcel.readByte() == (byte)1;
            }

            @Override
                        public void write(ContentAward source, Parcel parcel) {
                parcel.writeByte(source.is_winner ? (byte)1 : (byte)0);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentAward.is_winner"; }
        });
        map.put("nomination_id", new JacksonJsoner.FieldInfoInt<ContentAward>() {

            @Override
                        public void read(ContentAward source, JsonParser parser, JsonNode node) throws IOException {
                source.nomination_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
                        public void read(ContentAward source, Parcel parcel) {
                source.nomination_id = parcel.readInt();
            }

            @Override
                        public void write(ContentAward source, Parcel parcel) {
                parcel.writeInt(source.nomination_id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentAward.nomination_id"; }
        });
        // Same handling as award_title: a non-null value is interned after both the JSON read and
        // the Parcel read.
        map.put("nomination_title", new JacksonJsoner.FieldInfo<ContentAward, String>() {

            @Override
                        public void read(ContentAward source, JsonParser parser, JsonNode node) throws IOException {
                source.nomination_title = parser.getValueAsString();
                if (source.nomination_title != null) source.nomination_title = source.nomination_title.intern();
            }

            @Override
                        public void read(ContentAward source, Parcel parcel) {
                source.nomination_title = parcel.readString();
                if (source.nomination_title != null) source.nomination_title = source.nomination_title.intern();
            }

            @Override
                        public void write(ContentAward source, Parcel parcel) {
                parcel.writeString(source.nomination_title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentAward.nomination_title"; }
        });
        // persons is an int array. JSON goes through JacksonJsoner.readIntArray, and the Parcel
        // goes through the paired Serializer.readIntArray and writeIntArray, so both directions
        // must keep using that pair.
        map.put("persons", new JacksonJsoner.FieldInfo<ContentAward, int[]>() {

            @Override
                        public void read(ContentAward source, JsonParser parser, JsonNode node) throws IOException {
                source.persons = JacksonJsoner.readIntArray(parser);
            }

            @Override
                        public void read(ContentAward source, Parcel parcel) {
                source.persons = Serializer.readIntArray(parcel);
            }

            @Override
                        public void write(ContentAward source, Parcel parcel) {
                Serializer.writeIntArray(parcel, source.persons);
            }

            // Returns the model's qualified class name joined to the field name, which differs
            // from the short key passed to put.
            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentAward.persons"; }
        });
        map.put("year", new JacksonJsoner.FieldInfoInt<ContentAward>() {

            @Override
                        public void read(ContentAward source, JsonParser parser, JsonNode node) throws IOException {
                source.year = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
                        public void read(ContentAward source, Parcel parcel) {
                source.year = parcel.readInt();
            }

            @Override
                        public void write(ContentAward source, Parcel parcel) {
                parcel.writeInt(source.year);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentAward.year"; }
        });
    }

    /**
     * Returns a fixed number; nothing in this class derives it from the registered fields.
     */
    @Override
    public int getCurrentVersion() {
        return 646115646;
    }
}
