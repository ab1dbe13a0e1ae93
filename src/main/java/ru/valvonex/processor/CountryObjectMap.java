/*
 * Maps Country objects between JSON, read through a Jackson parser, and a Parcel by registering
 * one field handler per JSON key. create and createArray supply new instances and arrays to fill,
 * and fill puts handlers for "id" and "name" into the caller's map. Each handler reads its value
 * from JSON or from a parcel straight into the Country's field, and writes that field back to a
 * parcel. getCurrentVersion reports a fixed number.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.Country;

public final class CountryObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    public CountryObjectMap() {
    }

    /**
     * The clazz argument is ignored, so every call returns a new Country whatever type is asked
     * for; the unchecked cast fails only where the caller uses the result as some other type.
     */
    public <T> T create(final Class<T> clazz) {
        return (T) new Country();
    }

    /**
     * Returns a Country array of the requested length with every slot null; a negative size throws
     * NegativeArraySizeException.
     */
    public <T> T[] createArray(final int size) {
        return (T[]) new Country[size];
    }

    public void fill(final Map map) {
        // The parcel side pairs readInt with writeInt, so an id written by write comes back
        // unchanged when read from the same position.
        map.put("id", new JacksonJsoner.FieldInfoInt<Country>() {

                                        @Override
                                        public void read(Country country, JsonParser jp, JsonNode root) throws IOException {
                                            country.id = JacksonJsoner.tryParseInteger(jp);
                                        }

                                        @Override
                                        public void read(Country country, Parcel parcel) {
                                            country.id = parcel.readInt();
                                        }

                                        @Override
                                        public void write(Country country, Parcel parcel) {
                                            parcel.writeInt(country.id);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.content.Country.id";
                                        }
                                    }
        );
        map.put("name", new JacksonJsoner.FieldInfo<Country, String>() {

                                        @Override
                                        public void read(Country country, JsonParser jp, JsonNode root) throws IOException {
                                            // getValueAsString yields null for a JSON null, so
                                            // intern is guarded; a non-null name is replaced by
                                            // the pooled copy, so equal names across many Country
                                            // objects share one String instance.
                                            country.name = jp.getValueAsString();
                                            if (country.name != null) {
                                                country.name = country.name.intern();
                                            }
                                        }

                                        @Override
                                        public void read(Country country, Parcel parcel) {
                                            // Applies the same null guard and interning to a name
                                            // read from a parcel, so values from both sources are
                                            // pooled alike.
                                            country.name = parcel.readString();
                                            if (country.name != null) {
                                                country.name = country.name.intern();
                                            }
                                        }

                                        @Override
                                        public void write(Country country, Parcel parcel) {
                                            parcel.writeString(country.name);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.content.Country.name";
                                        }
                                    }
        );
    }

    /**
     * The number is a fixed literal, not computed from the registered fields, so adding or
     * removing a field in fill does not change it by itself.
     */
    public int getCurrentVersion() {
        return -1513615276;
    }
}
