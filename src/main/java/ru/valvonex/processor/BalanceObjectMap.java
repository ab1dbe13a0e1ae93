/*
 * Maps a user Balance, a float amount plus a currency string, between JSON and a Parcel. fill
 * registers one handler under each JSON key. Each handler reads its field from a Jackson parser or
 * a parcel and writes it back using the same type it reads.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;

public final class BalanceObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    @Override public <T> T create(Class<T> objectClass){return (T)new ru.valvonex.models.user.Balance();};
    @Override public <T> T[] createArray(int length){return (T[])new ru.valvonex.models.user.Balance[length];};
    @Override public int getCurrentVersion() {return 966140097;};
    @Override public void fill(Map mMap) {
        mMap.put("balance", new JacksonJsoner.FieldInfoFloat<ru.valvonex.models.user.Balance>() {
            @Override public void read(ru.valvonex.models.user.Balance object, JsonParser jp, JsonNode tree) throws IOException{
                // The float comes from JacksonJsoner.tryParseFloat rather than a direct parser
                // call, so how odd input such as a string or a null token is handled is decided
                // there.
                object.balance = JacksonJsoner.tryParseFloat(jp);
            }
            @Override public void read(ru.valvonex.models.user.Balance object, Parcel parcel){
                // readFloat must match writeFloat in write, so that a Balance written and read
                // back keeps the same amount, for example 12.5f.
                object.balance = parcel.readFloat();
            }
            @Override public void write(ru.valvonex.models.user.Balance object, Parcel parcel){
                parcel.writeFloat(object.balance);
            }
            @Override public String getName(){return "ru.valvonex.models.user.Balance.balance";};
        });
        mMap.put("currency", new JacksonJsoner.FieldInfo<ru.valvonex.models.user.Balance, String>() {
            @Override public void read(ru.valvonex.models.user.Balance object, JsonParser jp, JsonNode tree) throws IOException{
                object.currency = jp.getValueAsString();
                // Interning makes equal currency strings share one String instance. Null is
                // skipped because intern cannot be called on it.
                if(object.currency != null){
                    object.currency = object.currency.intern();
                }
            }
            @Override public void read(ru.valvonex.models.user.Balance object, Parcel parcel){
                // The parcel value goes through the same null check and interning as the JSON
                // value.
                object.currency = parcel.readString();
                if(object.currency != null){
                    object.currency = object.currency.intern();
                }
            }
            @Override public void write(ru.valvonex.models.user.Balance object, Parcel parcel){
                parcel.writeString(object.currency);
            }
            @Override public String getName(){return "ru.valvonex.models.user.Balance.currency";};
        });
    }
}
