/*
 * Maps BaseContentInfo's two boolean flags and two Video fields between JSON and a Parcel. In the
 * parcel, each flag travels as a single byte. Each Video is handed to JacksonJsoner.readObject for
 * JSON and to Serializer for parcels, so no Video field is named here. fill registers one handler
 * per JSON key, and create and createArray supply BaseContentInfo instances and arrays.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.Video;

public final class BaseContentInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    @Override public <T> T create(Class<T> objectClass){return (T)new ru.valvonex.models.content.BaseContentInfo();};
    @Override public <T> T[] createArray(int length){return (T[])new ru.valvonex.models.content.BaseContentInfo[length];};
    @Override public int getCurrentVersion() {return -487165024;};
    @Override public void fill(Map mMap) {
        mMap.put("needReload", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.BaseContentInfo>() {
            @Override public void read(ru.valvonex.models.content.BaseContentInfo object, JsonParser jp, JsonNode tree) throws IOException{
                // tryParseBoolean decides how a non-boolean JSON token is turned into a flag.
                object.needReload = JacksonJsoner.tryParseBoolean(jp);
            }
            @Override public void read(ru.valvonex.models.content.BaseContentInfo object, Parcel parcel){
                // Only a byte equal to 1 reads as true. A 0, or any other value such as 2, reads
                // as false, which matches write emitting only 1 or 0.
                object.needReload = parcel.readByte() == 1;
            }
            @Override public void write(ru.valvonex.models.content.BaseContentInfo object, Parcel parcel){
                // The boolean is cast to a single byte, 1 for true and 0 for false, so each flag
                // takes one byte in the parcel.
                parcel.writeByte((byte)(object.needReload ? 1 : 0));
            }
            @Override public String getName(){return "ru.valvonex.models.content.BaseContentInfo.needReload";};
        });
        mMap.put("needReloadPaidType", new JacksonJsoner.FieldInfoBoolean<ru.valvonex.models.content.BaseContentInfo>() {
            @Override public void read(ru.valvonex.models.content.BaseContentInfo object, JsonParser jp, JsonNode tree) throws IOException{
                // needReloadPaidType is encoded exactly like needReload, so both flags can be read
                // back only with the same one-byte scheme.
                object.needReloadPaidType = JacksonJsoner.tryParseBoolean(jp);
            }
            @Override public void read(ru.valvonex.models.content.BaseContentInfo object, Parcel parcel){
                object.needReloadPaidType = parcel.readByte() == 1;
            }
            @Override public void write(ru.valvonex.models.content.BaseContentInfo object, Parcel parcel){
                parcel.writeByte((byte)(object.needReloadPaidType ? 1 : 0));
            }
            @Override public String getName(){return "ru.valvonex.models.content.BaseContentInfo.needReloadPaidType";};
        });
        mMap.put("video", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.BaseContentInfo, Video>() {
            @Override public void read(ru.valvonex.models.content.BaseContentInfo object, JsonParser jp, JsonNode tree) throws IOException{
                // readObject receives the parser, the tree and the target class Video, so the
                // nested value becomes a Video instance rather than a raw JSON node.
                object.video = JacksonJsoner.readObject(jp, tree, Video.class);
            }
            @Override public void read(ru.valvonex.models.content.BaseContentInfo object, Parcel parcel){
                // Serializer.read takes Video.class, the same class that write passes, so a Video
                // written here is read back as a Video.
                object.video = ru.valvonex.mapping.Serializer.read(parcel, Video.class);
            }
            @Override public void write(ru.valvonex.models.content.BaseContentInfo object, Parcel parcel){
                ru.valvonex.mapping.Serializer.write(parcel, object.video, Video.class);
            }
            @Override public String getName(){return "ru.valvonex.models.content.BaseContentInfo.video";};
        });
        mMap.put("videoForPlayer", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.BaseContentInfo, Video>() {
            @Override public void read(ru.valvonex.models.content.BaseContentInfo object, JsonParser jp, JsonNode tree) throws IOException{
                // videoForPlayer is a separate Video mapped the same way as video, and the two
                // fields are read and written independently.
                object.videoForPlayer = JacksonJsoner.readObject(jp, tree, Video.class);
            }
            @Override public void read(ru.valvonex.models.content.BaseContentInfo object, Parcel parcel){
                object.videoForPlayer = ru.valvonex.mapping.Serializer.read(parcel, Video.class);
            }
            @Override public void write(ru.valvonex.models.content.BaseContentInfo object, Parcel parcel){
                ru.valvonex.mapping.Serializer.write(parcel, object.videoForPlayer, Video.class);
            }
            @Override public String getName(){return "ru.valvonex.models.content.BaseContentInfo.videoForPlayer";};
        });
    }
}
