/*
 * Converts the generic BaseValue to and from JSON and a Parcel by registering a single int field,
 * copyIndex, whose Parcel form is one writeInt paired with one readInt.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.BaseValue;

public final class BaseValueObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Ignores cls and builds a BaseValue with the diamond. The type argument is erased at runtime,
     * so callers receive a plain BaseValue whatever type they expect.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new BaseValue<>();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new BaseValue[count];
    }

    @Override
    public void fill(Map mMap) {
        // copyIndex reads JSON through tryParseInteger. The Parcel write and read both use a
        // 32-bit int slot and must stay paired.
        mMap.put("copyIndex",new JacksonJsoner.FieldInfoInt<BaseValue>() {
            @Override
            public void read(BaseValue obj,JsonParser parser,JsonNode node) throws IOException {
                obj.copyIndex = JacksonJsoner.tryParseInteger(parser);
            }
            @Override
            public void read(BaseValue obj,Parcel parcel) {
                obj.copyIndex = parcel.readInt();
            }
            @Override
            public void write(BaseValue obj,Parcel parcel) {
                parcel.writeInt(obj.copyIndex);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.BaseValue.copyIndex";
            }
        });

    }

    @Override
    public int getCurrentVersion() {
        return 104431;
    }

}
