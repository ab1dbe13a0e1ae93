/*
 * Reads a JSON object whose keys are numeric country ids and whose values are names into a list of
 * Country, and hands it out as an array; writing emits nothing.
 */
package ru.valvonex.models.content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.utils.ParseUtils;

public final class CountryResponse extends BaseValue implements CustomJsonable {

    private Collection<Country> mCountries;

    @Override
    public void read(JsonableReader jr) throws IOException {
        mCountries = new ArrayList<>();
        // Iterating jr yields the object's keys; each key is parsed as the id, and its string
        // value becomes the name.
        for (String name : jr) {
            final int id = ParseUtils.tryParseInt(name);
            final String value = jr.readString(name);
            mCountries.add(new Country(id, value));
        }
    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {
    }

    /**
     * Null until read has run; after that, a new array in read order.
     */
    public Country[] getCountries() {
        //noinspection ToArrayCallWithZeroLengthArrayArgument
        return ((mCountries == null) ? null : mCountries.toArray(new Country[mCountries.size()]));
    }
}
