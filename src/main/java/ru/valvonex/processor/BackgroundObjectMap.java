/*
 * Maps Background's path and type strings between JSON and a Parcel. fill registers one handler
 * per JSON key. Each handler reads the string from a Jackson parser or a parcel, interns it when
 * it is not null, and writes it back with writeString. create always returns a new Background,
 * whatever class is passed.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;

public final class BackgroundObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    @Override public <T> T create(Class<T> objectClass){return (T)new ru.valvonex.models.content.Background();};
    @Override public <T> T[] createArray(int length){return (T[])new ru.valvonex.models.content.Background[length];};
    /**
     * Returns a fixed constant, and nothing in this class reads it.
     */
    @Override public int getCurrentVersion() {return -95092022;};
    @Override public void fill(Map mMap) {
        mMap.put("path", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.Background, String>() {
            @Override public void read(ru.valvonex.models.content.Background object, JsonParser jp, JsonNode tree) throws IOException{
                // A JSON null, object or array leaves path null, while a number or boolean is
                // stored as its text; for example, true becomes "true".
                object.path = jp.getValueAsString();
                if(object.path != null){
                    object.path = object.path.intern();
                }
            }
            @Override public void read(ru.valvonex.models.content.Background object, Parcel parcel){
                object.path = parcel.readString();
                if(object.path != null){
                    object.path = object.path.intern();
                }
            }
            @Override public void write(ru.valvonex.models.content.Background object, Parcel parcel){
                parcel.writeString(object.path);
            }
            @Override public String getName(){return "ru.valvonex.models.content.Background.path";};
        });
        // type follows the same rules as path: text comes from any JSON scalar, null stays null,
        // and non-null values are interned, so repeated type strings across many Background
        // objects share one instance.
        mMap.put("type", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.Background, String>() {
            @Override public void read(ru.valvonex.models.content.Background object, JsonParser jp, JsonNode tree) throws IOException{
                object.type = jp.getValueAsString();
                if(object.type != null){
                    object.type = object.type.intern();
                }
            }
            // Reading from the parcel interns too, so a Background rebuilt from a parcel shares
            // strings with one filled from JSON.
            @Override public void read(ru.valvonex.models.content.Background object, Parcel parcel){
                object.type = parcel.readString();
                if(object.type != null){
                    object.type = object.type.intern();
                }
            }
            @Override public void write(ru.valvonex.models.content.Background object, Parcel parcel){
                parcel.writeString(object.type);
            }
            @Override public String getName(){return "ru.valvonex.models.content.Background.type";};
        });
    }
}
