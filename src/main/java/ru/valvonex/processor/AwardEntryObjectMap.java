/*
 * Maps AwardEntry's title between JSON and a Parcel through one handler that fill registers under
 * the key "title". create and createArray hand out AwardEntry instances and arrays.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;

public final class AwardEntryObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    @Override public <T> T create(Class<T> objectClass){return (T)new ru.valvonex.models.content.AwardEntry();};
    @Override public <T> T[] createArray(int length){return (T[])new ru.valvonex.models.content.AwardEntry[length];};
    @Override public int getCurrentVersion() {return 1195259493;};
    @Override public void fill(Map mMap) {
        mMap.put("title", new JacksonJsoner.FieldInfo<ru.valvonex.models.content.AwardEntry, String>() {
            @Override public void read(ru.valvonex.models.content.AwardEntry object, JsonParser jp, JsonNode tree) throws IOException{
                // getValueAsString yields text for any JSON scalar, so a number 5 becomes "5". It
                // yields null for JSON null, objects and arrays.
                object.title = jp.getValueAsString();
                // Interning lets equal titles share one String instance. The null check is needed
                // because calling intern on null would throw NullPointerException.
                if(object.title != null){
                    object.title = object.title.intern();
                }
            }
            @Override public void read(ru.valvonex.models.content.AwardEntry object, Parcel parcel){
                // The parcel path interns the same way as the JSON path, so titles are shared
                // whichever source filled them.
                object.title = parcel.readString();
                if(object.title != null){
                    object.title = object.title.intern();
                }
            }
            @Override public void write(ru.valvonex.models.content.AwardEntry object, Parcel parcel){
                parcel.writeString(object.title);
            }
            @Override public String getName(){return "ru.valvonex.models.content.AwardEntry.title";};
        });
    }
}
