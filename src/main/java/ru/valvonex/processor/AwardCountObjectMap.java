/*
 * Maps AwardCount's two int fields between JSON and a Parcel. fill registers one field handler per
 * JSON key. Each handler reads its value from a Jackson parser, or reads and writes it in a
 * parcel, and names the field it serves. create and createArray give the mapping code fresh
 * AwardCount instances and arrays to fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;

public final class AwardCountObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * The objectClass argument is ignored, and every call returns a new AwardCount behind an
     * unchecked cast to T. The caller must therefore ask for AwardCount or a supertype, or the
     * cast fails where the result is used.
     */
    @Override public <T> T create(Class<T> objectClass){return (T)new ru.valvonex.models.content.AwardCount();};
    @Override public <T> T[] createArray(int length){return (T[])new ru.valvonex.models.content.AwardCount[length];};
    @Override public int getCurrentVersion() {return -1183758944;};
    /**
     * Keys are JSON field names, and put replaces any handler already stored under the same key.
     */
    @Override public void fill(Map mMap) {
        mMap.put("awards", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.AwardCount>() {
            @Override public void read(ru.valvonex.models.content.AwardCount object, JsonParser jp, JsonNode tree) throws IOException{
                object.awards = JacksonJsoner.tryParseInteger(jp);
            }
            @Override public void read(ru.valvonex.models.content.AwardCount object, Parcel parcel){
                // Parcel read and write both use int, so a value written by write, for example 7,
                // comes back unchanged from this read.
                object.awards = parcel.readInt();
            }
            @Override public void write(ru.valvonex.models.content.AwardCount object, Parcel parcel){
                parcel.writeInt(object.awards);
            }
            @Override public String getName(){return "ru.valvonex.models.content.AwardCount.awards";};
        });
        mMap.put("nominations", new JacksonJsoner.FieldInfoInt<ru.valvonex.models.content.AwardCount>() {
            @Override public void read(ru.valvonex.models.content.AwardCount object, JsonParser jp, JsonNode tree) throws IOException{
                object.nominations = JacksonJsoner.tryParseInteger(jp);
            }
            @Override public void read(ru.valvonex.models.content.AwardCount object, Parcel parcel){
                object.nominations = parcel.readInt();
            }
            @Override public void write(ru.valvonex.models.content.AwardCount object, Parcel parcel){
                parcel.writeInt(object.nominations);
            }
            @Override public String getName(){return "ru.valvonex.models.content.AwardCount.nominations";};
        });
    }
}
