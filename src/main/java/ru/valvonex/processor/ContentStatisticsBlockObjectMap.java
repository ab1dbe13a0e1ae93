/*
 * Maps a ContentStatisticsBlock to and from JSON and a Parcel, with one handler per key. fill
 * registers handlers for a long, two booleans, a string and a nested RpcContext, and create and
 * createArray supply the objects they fill. The primitive values go through the tryParse helpers
 * and the matching Parcel primitives, and the string is interned when it is non-null. The nested
 * object is passed to JacksonJsoner.readObject and to Serializer with RpcContext.class given
 * explicitly.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.ContentStatisticsBlock;
import ru.valvonex.models.rpc.RpcContext;

public final class ContentStatisticsBlockObjectMap
        extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores cls and always returns a new ContentStatisticsBlock; the cast is unchecked.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new ContentStatisticsBlock();
    }

    /**
     * Returns an array of the given length with every slot null.
     */
    @Override
    public <T> T[] createArray(int size) {
        return (T[]) new ContentStatisticsBlock[size];
    }

    /**
     * Returns a fixed constant that nothing in this class reads.
     */
    @Override
    public int getCurrentVersion() {
        return 1105770065;
    }

    @Override
    public void fill(Map fields) {
        // ContentId is a long: tryParseLong for JSON and readLong/writeLong for the Parcel. Ids
        // above the int range, such as 3000000000, are therefore kept intact.
        fields.put("ContentId", new JacksonJsoner.FieldInfoLong<ContentStatisticsBlock>() {
            @Override
            public void read(ContentStatisticsBlock object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.ContentId = JacksonJsoner.tryParseLong(parser);
            }

            @Override
            public void read(ContentStatisticsBlock object, Parcel in) {
                object.ContentId = in.readLong();
            }

            @Override
            public void write(ContentStatisticsBlock object, Parcel dest) {
                dest.writeLong(object.ContentId);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ContentStatisticsBlock.ContentId";
            }
        });

        // IsRemote is written to the Parcel as one byte, 1 for true and 0 for false. On read only
        // 1 gives true.
        fields.put("IsRemote", new JacksonJsoner.FieldInfoBoolean<ContentStatisticsBlock>() {
            @Override
            public void read(ContentStatisticsBlock object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.IsRemote = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ContentStatisticsBlock object, Parcel in) {
                object.IsRemote = in.readByte() == 1;
            }

            @Override
            public void write(ContentStatisticsBlock object, Parcel dest) {
                dest.writeByte((byte) (object.IsRemote ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ContentStatisticsBlock.IsRemote";
            }
        });

        // JsonContext is read as a scalar string and interned when it is non-null. If the JSON
        // holds an object here instead of a string, getValueAsString gives null and the field is
        // set to null.
        fields.put("JsonContext", new JacksonJsoner.FieldInfo<ContentStatisticsBlock, String>() {
            @Override
            public void read(ContentStatisticsBlock object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.JsonContext = parser.getValueAsString();
                if (object.JsonContext != null) {
                    object.JsonContext = object.JsonContext.intern();
                }
            }

            @Override
            public void read(ContentStatisticsBlock object, Parcel in) {
                object.JsonContext = in.readString();
                if (object.JsonContext != null) {
                    object.JsonContext = object.JsonContext.intern();
                }
            }

            @Override
            public void write(ContentStatisticsBlock object, Parcel dest) {
                dest.writeString(object.JsonContext);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ContentStatisticsBlock.JsonContext";
            }
        });

        // NeedSend uses the same one-byte flag encoding as IsRemote.
        fields.put("NeedSend", new JacksonJsoner.FieldInfoBoolean<ContentStatisticsBlock>() {
            @Override
            public void read(ContentStatisticsBlock object, JsonParser parser, JsonNode jsonObject) throws IOException {
                object.NeedSend = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(ContentStatisticsBlock object, Parcel in) {
                object.NeedSend = in.readByte() == 1;
            }

            @Override
            public void write(ContentStatisticsBlock object, Parcel dest) {
                dest.writeByte((byte) (object.NeedSend ? 1 : 0));
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ContentStatisticsBlock.NeedSend";
            }
        });

        // The nested RpcContext is parsed by readObject and passed through the Parcel by
        // Serializer. All three calls name RpcContext.class and must keep doing so.
        fields.put("RpcContext", new JacksonJsoner.FieldInfo<ContentStatisticsBlock, RpcContext>() {
            @Override
            public void read(ContentStatisticsBlock object, JsonParser parser, JsonNode jsonObject) throws IOException {
                // Both the parser and the already-read jsonObject are passed on; this handler does
                // no null handling of its own.
                object.RpcContext = JacksonJsoner.readObject(parser, jsonObject, RpcContext.class);
            }

            @Override
            public void read(ContentStatisticsBlock object, Parcel in) {
                object.RpcContext = Serializer.read(in, RpcContext.class);
            }

            @Override
            public void write(ContentStatisticsBlock object, Parcel dest) {
                Serializer.write(dest, object.RpcContext, RpcContext.class);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.ContentStatisticsBlock.RpcContext";
            }
        });

    }
}
