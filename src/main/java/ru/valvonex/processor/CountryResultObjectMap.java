/*
 * Maps CountryResult objects between JSON and a Parcel through a table of per-key handlers. create
 * and createArray supply blank objects and arrays, and fill registers handlers for "country_name",
 * "country_place_id" and "ip", each copying one value into or out of the matching public field.
 * The two string fields are interned on every read, and the integer field uses matched int reads
 * and writes. getCurrentVersion reports a fixed number for this map.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.CountryResult;

public final class CountryResultObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    public CountryResultObjectMap() {
    }

    /**
     * clazz is not consulted; each call builds a new CountryResult, and the unchecked cast only
     * fails where a caller treats the result as another type.
     */
    public <T> T create(final Class<T> clazz) {
        return (T) new CountryResult();
    }

    /**
     * The array is created with the given length and all elements null; a negative size throws
     * NegativeArraySizeException.
     */
    public <T> T[] createArray(final int size) {
        return (T[]) new CountryResult[size];
    }

    public void fill(final Map map) {
        // Each key is stored with Map.put, so if the map already held an entry for the same key it
        // is replaced by this handler.
        map.put("country_name", new JacksonJsoner.FieldInfo<CountryResult, String>() {

                                        @Override
                                        public void read(CountryResult countryResult, JsonParser jp, JsonNode root) throws IOException {
                                            // A JSON null gives a null country_name, which is left
                                            // as null; any other value is interned so repeated
                                            // names share one pooled String.
                                            countryResult.country_name = jp.getValueAsString();
                                            if (countryResult.country_name != null) {
                                                countryResult.country_name = countryResult.country_name.intern();
                                            }
                                        }

                                        @Override
                                        public void read(CountryResult countryResult, Parcel parcel) {
                                            // Uses the same null guard as the JSON path, so a null
                                            // string read from a parcel stays null instead of
                                            // failing on intern.
                                            countryResult.country_name = parcel.readString();
                                            if (countryResult.country_name != null) {
                                                countryResult.country_name = countryResult.country_name.intern();
                                            }
                                        }

                                        @Override
                                        public void write(CountryResult countryResult, Parcel parcel) {
                                            // write stores the field exactly as held, null
                                            // included; the read above relies on readString
                                            // returning that null so its guard keeps it.
                                            parcel.writeString(countryResult.country_name);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.CountryResult.country_name";
                                        }
                                    }
        );
        // country_place_id is a primitive int, so it is read through tryParseInteger from JSON and
        // moved through a parcel with the matching readInt and writeInt pair.
        map.put("country_place_id", new JacksonJsoner.FieldInfoInt<CountryResult>() {

                                        @Override
                                        public void read(CountryResult countryResult, JsonParser jp, JsonNode root) throws IOException {
                                            countryResult.country_place_id = JacksonJsoner.tryParseInteger(jp);
                                        }

                                        @Override
                                        public void read(CountryResult countryResult, Parcel parcel) {
                                            countryResult.country_place_id = parcel.readInt();
                                        }

                                        @Override
                                        public void write(CountryResult countryResult, Parcel parcel) {
                                            parcel.writeInt(countryResult.country_place_id);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.CountryResult.country_place_id";
                                        }
                                    }
        );
        map.put("ip", new JacksonJsoner.FieldInfo<CountryResult, String>() {

                                        @Override
                                        public void read(CountryResult countryResult, JsonParser jp, JsonNode root) throws IOException {
                                            // ip is handled like country_name: null passes through
                                            // untouched and any other value is swapped for its
                                            // interned copy.
                                            countryResult.ip = jp.getValueAsString();
                                            if (countryResult.ip != null) {
                                                countryResult.ip = countryResult.ip.intern();
                                            }
                                        }

                                        @Override
                                        public void read(CountryResult countryResult, Parcel parcel) {
                                            countryResult.ip = parcel.readString();
                                            if (countryResult.ip != null) {
                                                countryResult.ip = countryResult.ip.intern();
                                            }
                                        }

                                        @Override
                                        public void write(CountryResult countryResult, Parcel parcel) {
                                            parcel.writeString(countryResult.ip);
                                        }

                                        // The name is the model's class name followed by the JSON
                                        // key, here the same as the field name.
                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.CountryResult.ip";
                                        }
                                    }
        );
    }

    /**
     * A fixed literal; it does not change when fields are added to or removed from fill.
     */
    public int getCurrentVersion() {
        return 1876667855;
    }
}
