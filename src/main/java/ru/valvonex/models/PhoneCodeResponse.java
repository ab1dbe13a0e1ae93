/*
 * Collects phone code objects from a JSON response in which every key maps to one entry. read
 * walks the keys, and getPhoneCodes returns the collected entries as an array.
 */
package ru.valvonex.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;

public final class PhoneCodeResponse extends BaseValue implements CustomJsonable {

    private Collection<PhoneCode> codes;

    @Override
    public void read(JsonableReader jr) throws IOException {
        codes = new ArrayList<>();
        // Iterating the reader yields its keys; each value is read as a PhoneCode, and the key
        // names themselves are not kept.
        for (String id : jr) {
            codes.add(jr.readObject(id, PhoneCode.class));
        }
    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {
        // Do nothing we can only read PhoneCodes, not write.
    }

    public PhoneCode[] getPhoneCodes() {
        // Returns null until read has run, and a fresh array on each call after that.
        return (codes == null) ? null : codes.toArray(new PhoneCode[codes.size()]);
    }
}
