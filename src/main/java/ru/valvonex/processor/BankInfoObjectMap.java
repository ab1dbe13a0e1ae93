/*
 * Maps BankInfo's seven string fields between JSON and a Parcel. fill registers one handler per
 * JSON key, and every handler follows the same pattern: read the text with getValueAsString or
 * readString, intern it unless it is null, and write it with writeString. create and createArray
 * supply BankInfo instances and arrays to the mapping code. getName on each handler returns the
 * class name joined to the field name.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;

public final class BankInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * The objectClass argument is not used, so even a request for another class yields a BankInfo
     * behind an unchecked cast to T.
     */
    @Override public <T> T create(Class<T> objectClass){return (T)new ru.valvonex.models.BankInfo();};
    /**
     * The array's runtime type is BankInfo[], so storing it as T[] for a T that is not BankInfo or
     * a supertype throws ClassCastException.
     */
    @Override public <T> T[] createArray(int length){return (T[])new ru.valvonex.models.BankInfo[length];};
    @Override public int getCurrentVersion() {return 1580452547;};
    /**
     * The raw Map parameter lets any key and value types through. Each put keys a handler by its
     * JSON field name and replaces any handler already stored under that name.
     */
    @Override public void fill(Map mMap) {
        mMap.put("backside", new JacksonJsoner.FieldInfo<ru.valvonex.models.BankInfo, String>() {
            @Override public void read(ru.valvonex.models.BankInfo object, JsonParser jp, JsonNode tree) throws IOException{
                // getValueAsString returns text for any JSON scalar, so a number 12 becomes "12".
                // It returns null for JSON null, objects and arrays, and the null check below
                // skips those.
                object.backside = jp.getValueAsString();
                // Interning makes identical strings from many BankInfo objects share one instance.
                // Calling intern on null would throw, which is why the check is there.
                if(object.backside != null){
                    object.backside = object.backside.intern();
                }
            }
            @Override public void read(ru.valvonex.models.BankInfo object, Parcel parcel){
                // The parcel path interns as well, so strings read from a parcel are shared the
                // same way as strings read from JSON.
                object.backside = parcel.readString();
                if(object.backside != null){
                    object.backside = object.backside.intern();
                }
            }
            // writeString is the counterpart of readString in the read above. Changing one without
            // the other breaks round trips for this field.
            @Override public void write(ru.valvonex.models.BankInfo object, Parcel parcel){
                parcel.writeString(object.backside);
            }
            @Override public String getName(){return "ru.valvonex.models.BankInfo.backside";};
        });
        // grad_end and grad_start are stored as plain text, and nothing here parses or checks
        // their content.
        mMap.put("grad_end", new JacksonJsoner.FieldInfo<ru.valvonex.models.BankInfo, String>() {
            @Override public void read(ru.valvonex.models.BankInfo object, JsonParser jp, JsonNode tree) throws IOException{
                object.grad_end = jp.getValueAsString();
                if(object.grad_end != null){
                    object.grad_end = object.grad_end.intern();
                }
            }
            @Override public void read(ru.valvonex.models.BankInfo object, Parcel parcel){
                object.grad_end = parcel.readString();
                if(object.grad_end != null){
                    object.grad_end = object.grad_end.intern();
                }
            }
            @Override public void write(ru.valvonex.models.BankInfo object, Parcel parcel){
                parcel.writeString(object.grad_end);
            }
            @Override public String getName(){return "ru.valvonex.models.BankInfo.grad_end";};
        });
        mMap.put("grad_start", new JacksonJsoner.FieldInfo<ru.valvonex.models.BankInfo, String>() {
            @Override public void read(ru.valvonex.models.BankInfo object, JsonParser jp, JsonNode tree) throws IOException{
                object.grad_start = jp.getValueAsString();
                if(object.grad_start != null){
                    object.grad_start = object.grad_start.intern();
                }
            }
            @Override public void read(ru.valvonex.models.BankInfo object, Parcel parcel){
                object.grad_start = parcel.readString();
                if(object.grad_start != null){
                    object.grad_start = object.grad_start.intern();
                }
            }
            @Override public void write(ru.valvonex.models.BankInfo object, Parcel parcel){
                parcel.writeString(object.grad_start);
            }
            @Override public String getName(){return "ru.valvonex.models.BankInfo.grad_start";};
        });
        // ink_color, logo_url, title and type_logo repeat the same read, intern and write steps as
        // backside.
        mMap.put("ink_color", new JacksonJsoner.FieldInfo<ru.valvonex.models.BankInfo, String>() {
            @Override public void read(ru.valvonex.models.BankInfo object, JsonParser jp, JsonNode tree) throws IOException{
                object.ink_color = jp.getValueAsString();
                if(object.ink_color != null){
                    object.ink_color = object.ink_color.intern();
                }
            }
            @Override public void read(ru.valvonex.models.BankInfo object, Parcel parcel){
                object.ink_color = parcel.readString();
                if(object.ink_color != null){
                    object.ink_color = object.ink_color.intern();
                }
            }
            @Override public void write(ru.valvonex.models.BankInfo object, Parcel parcel){
                parcel.writeString(object.ink_color);
            }
            // getName returns the fully qualified class name plus the field name, which differs
            // from the short JSON key used in the map.
            @Override public String getName(){return "ru.valvonex.models.BankInfo.ink_color";};
        });
        mMap.put("logo_url", new JacksonJsoner.FieldInfo<ru.valvonex.models.BankInfo, String>() {
            @Override public void read(ru.valvonex.models.BankInfo object, JsonParser jp, JsonNode tree) throws IOException{
                object.logo_url = jp.getValueAsString();
                if(object.logo_url != null){
                    object.logo_url = object.logo_url.intern();
                }
            }
            @Override public void read(ru.valvonex.models.BankInfo object, Parcel parcel){
                object.logo_url = parcel.readString();
                if(object.logo_url != null){
                    object.logo_url = object.logo_url.intern();
                }
            }
            @Override public void write(ru.valvonex.models.BankInfo object, Parcel parcel){
                parcel.writeString(object.logo_url);
            }
            @Override public String getName(){return "ru.valvonex.models.BankInfo.logo_url";};
        });
        // BankInfo's title is interned into the same pool as other interned strings, so equal text
        // from any model shares one String.
        mMap.put("title", new JacksonJsoner.FieldInfo<ru.valvonex.models.BankInfo, String>() {
            @Override public void read(ru.valvonex.models.BankInfo object, JsonParser jp, JsonNode tree) throws IOException{
                object.title = jp.getValueAsString();
                if(object.title != null){
                    object.title = object.title.intern();
                }
            }
            @Override public void read(ru.valvonex.models.BankInfo object, Parcel parcel){
                object.title = parcel.readString();
                if(object.title != null){
                    object.title = object.title.intern();
                }
            }
            @Override public void write(ru.valvonex.models.BankInfo object, Parcel parcel){
                parcel.writeString(object.title);
            }
            @Override public String getName(){return "ru.valvonex.models.BankInfo.title";};
        });
        // type_logo is the last key registered. The order of put calls only affects iteration
        // order for maps that keep insertion order.
        mMap.put("type_logo", new JacksonJsoner.FieldInfo<ru.valvonex.models.BankInfo, String>() {
            @Override public void read(ru.valvonex.models.BankInfo object, JsonParser jp, JsonNode tree) throws IOException{
                object.type_logo = jp.getValueAsString();
                if(object.type_logo != null){
                    object.type_logo = object.type_logo.intern();
                }
            }
            @Override public void read(ru.valvonex.models.BankInfo object, Parcel parcel){
                object.type_logo = parcel.readString();
                if(object.type_logo != null){
                    object.type_logo = object.type_logo.intern();
                }
            }
            @Override public void write(ru.valvonex.models.BankInfo object, Parcel parcel){
                parcel.writeString(object.type_logo);
            }
            @Override public String getName(){return "ru.valvonex.models.BankInfo.type_logo";};
        });
    }
}
