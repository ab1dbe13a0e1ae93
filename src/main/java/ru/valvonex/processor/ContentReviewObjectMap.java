/*
 * Maps a ContentReview to and from JSON and a Parcel, with one handler per key. fill puts an
 * anonymous field handler into the given map under each JSON key. Each handler reads the value
 * from a Jackson parser, reads it from a Parcel, writes it to a Parcel and reports a qualified
 * name. create and createArray supply the objects and arrays those handlers fill. String values
 * are interned after either kind of read, booleans travel through a Parcel as one byte, and int
 * values come from tryParseInteger on the JSON side.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.ContentReview;

/**
 * Holds no state of its own; every handler built in fill reads and writes only the ContentReview
 * passed to it.
 */
public final class ContentReviewObjectMap
        extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores cls and builds an empty ContentReview every time. The cast is unchecked, so a T that
     * ContentReview cannot satisfy only fails with a ClassCastException where the caller uses the
     * result.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new ContentReview();
    }

    /**
     * Builds a ContentReview array of the given length with every slot null. A negative size
     * throws NegativeArraySizeException when the array is created.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new ContentReview[size];
    }

    /**
     * Returns a fixed constant; nothing in this class reads it or derives anything from it.
     */
    @Override
    public int getCurrentVersion() {
        return 2059706375;
    }

    /**
     * The map is raw, so every put is unchecked. A key already present in fields is replaced by
     * the handler put here.
     */
    @Override
    public void fill(Map fields) {
        // Every String handler in this map follows this pattern: read the value, then intern it
        // when it is non-null, so equal strings from many reviews share one instance.
        fields.put("added", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                // getValueAsString turns any scalar token into text, so a JSON number 5 becomes
                // "5" and true becomes "true". A JSON null or a structured token such as an object
                // start gives null.
                object.added = parser.getValueAsString();
                // The null check is needed because calling intern on null would throw; a missing
                // value stays null.
                if (object.added != null) {
                    object.added = object.added.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                // A Parcel read takes the same null-then-intern step, so a review restored from a
                // Parcel shares strings the same way as one parsed from JSON.
                object.added = in.readString();
                if (object.added != null) {
                    object.added = object.added.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                // Writes the string even when it is null; the Parcel read above keeps a null
                // result as null instead of interning it.
                dest.writeString(object.added);
            }

            @Override
            public String getName() {
                // getName joins the declaring class and the field name, which gives each handler
                // in this map a distinct name.
                return "ru.valvonex.models.content.ContentReview.added";
            }
        });

        // The JSON key "approved" is stored in the field appreved, so the key and the field must
        // be renamed together with this handler.
        fields.put("approved", new JacksonJsoner.FieldInfoInt<ContentReview>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                // tryParseInteger supplies the int from the current token; the Parcel read and
                // write below use readInt and writeInt, which must stay paired.
                object.appreved = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.appreved = in.readInt();
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                // Must match the readInt in the Parcel read above, or the value comes back with a
                // different type.
                dest.writeInt(object.appreved);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.approved";
            }
        });

        fields.put("avatar", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.avatar = parser.getValueAsString();
                if (object.avatar != null) {
                    object.avatar = object.avatar.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.avatar = in.readString();
                if (object.avatar != null) {
                    object.avatar = object.avatar.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeString(object.avatar);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.avatar";
            }
        });

        // Each boolean handler stores its flag through a Parcel as one byte: write puts 1 for true
        // and 0 for false.
        fields.put("canchange", new JacksonJsoner.FieldInfoBoolean<ContentReview>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                // tryParseBoolean supplies the flag from the current JSON token.
                object.canchange = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                // Only a byte equal to 1 reads as true; 0 and any other value, such as 2, read as
                // false.
                object.canchange = in.readByte() == 1;
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeByte((byte) (object.canchange ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.canchange";
            }
        });

        // Uses the same one-byte flag encoding as canchange.
        fields.put("candislike", new JacksonJsoner.FieldInfoBoolean<ContentReview>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.candislike = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                // A stored byte of 1 gives true and a stored byte of 0 gives false, matching the
                // write below.
                object.candislike = in.readByte() == 1;
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeByte((byte) (object.candislike ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.candislike";
            }
        });

        // Uses the same one-byte flag encoding as canchange and candislike.
        fields.put("canlike", new JacksonJsoner.FieldInfoBoolean<ContentReview>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.canlike = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                // The same equality test means a corrupt byte reads as false rather than throwing.
                object.canlike = in.readByte() == 1;
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeByte((byte) (object.canlike ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.canlike";
            }
        });

        // comments_count takes the int path: tryParseInteger for JSON, and readInt/writeInt for
        // the Parcel.
        fields.put("comments_count", new JacksonJsoner.FieldInfoInt<ContentReview>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.comments_count = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.comments_count = in.readInt();
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeInt(object.comments_count);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.comments_count";
            }
        });

        // full_user_rate is kept as text, not a number, so a JSON value of 8 is stored as the
        // interned string "8".
        fields.put("full_user_rate", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.full_user_rate = parser.getValueAsString();
                if (object.full_user_rate != null) {
                    object.full_user_rate = object.full_user_rate.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.full_user_rate = in.readString();
                if (object.full_user_rate != null) {
                    object.full_user_rate = object.full_user_rate.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeString(object.full_user_rate);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.full_user_rate";
            }
        });

        // id takes the int path, and the result of tryParseInteger is stored with no range check
        // in this handler.
        fields.put("id", new JacksonJsoner.FieldInfoInt<ContentReview>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.id = in.readInt();
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeInt(object.id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.id";
            }
        });

        // likes is a String here, so a JSON number such as 12 is stored as the text "12" rather
        // than as an int.
        fields.put("likes", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.likes = parser.getValueAsString();
                if (object.likes != null) {
                    object.likes = object.likes.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.likes = in.readString();
                if (object.likes != null) {
                    object.likes = object.likes.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeString(object.likes);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.likes";
            }
        });

        // moderate_preview follows the interned String pattern. A JSON object in this position
        // reads as null, because getValueAsString gives null for structured tokens.
        fields.put("moderate_preview", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.moderate_preview = parser.getValueAsString();
                if (object.moderate_preview != null) {
                    object.moderate_preview = object.moderate_preview.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.moderate_preview = in.readString();
                if (object.moderate_preview != null) {
                    object.moderate_preview = object.moderate_preview.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeString(object.moderate_preview);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.moderate_preview";
            }
        });

        // preview follows the interned String pattern, the same as moderate_preview.
        fields.put("preview", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.preview = parser.getValueAsString();
                if (object.preview != null) {
                    object.preview = object.preview.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.preview = in.readString();
                if (object.preview != null) {
                    object.preview = object.preview.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeString(object.preview);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.preview";
            }
        });

        // text is interned like the other strings, so every distinct review body that is read
        // enters the JVM intern pool.
        fields.put("text", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.text = parser.getValueAsString();
                if (object.text != null) {
                    object.text = object.text.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.text = in.readString();
                if (object.text != null) {
                    object.text = object.text.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeString(object.text);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.text";
            }
        });

        // title follows the interned String pattern, both for JSON and for Parcel reads.
        fields.put("title", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.title = parser.getValueAsString();
                if (object.title != null) {
                    object.title = object.title.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.title = in.readString();
                if (object.title != null) {
                    object.title = object.title.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeString(object.title);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.title";
            }
        });

        // url is stored as plain interned text; this handler does no URL parsing or checking.
        fields.put("url", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.url = parser.getValueAsString();
                if (object.url != null) {
                    object.url = object.url.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.url = in.readString();
                if (object.url != null) {
                    object.url = object.url.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeString(object.url);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.url";
            }
        });

        // user_id takes the int path through tryParseInteger and readInt/writeInt, like id.
        fields.put("user_id", new JacksonJsoner.FieldInfoInt<ContentReview>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.user_id = JacksonJsoner.tryParseInteger(parser);
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.user_id = in.readInt();
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeInt(object.user_id);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.user_id";
            }
        });

        // user_rate is text, like full_user_rate, and a numeric JSON value is kept in its string
        // form.
        fields.put("user_rate", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.user_rate = parser.getValueAsString();
                if (object.user_rate != null) {
                    object.user_rate = object.user_rate.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.user_rate = in.readString();
                if (object.user_rate != null) {
                    object.user_rate = object.user_rate.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeString(object.user_rate);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.user_rate";
            }
        });

        // The last key registered. A new ContentReview field needs another fields.put here, with
        // all four methods filled in consistently.
        fields.put("username", new JacksonJsoner.FieldInfo<ContentReview, String>() {
            @Override
            public void read(ContentReview object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.username = parser.getValueAsString();
                if (object.username != null) {
                    object.username = object.username.intern();
                }
            }

            @Override
            public void read(ContentReview object, Parcel in) {
                object.username = in.readString();
                if (object.username != null) {
                    object.username = object.username.intern();
                }
            }

            @Override
            public void write(ContentReview object, Parcel dest) {
                dest.writeString(object.username);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.content.ContentReview.username";
            }
        });

    }
}
