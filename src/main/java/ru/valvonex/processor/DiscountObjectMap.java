/*
 * Maps Discount objects between JSON and a Parcel with one handler per JSON key. fill registers
 * handlers for a nested CustomParams object, two interned strings, a long finish_time and two int
 * fields, each copying a value into or out of the matching public field. create and createArray
 * supply blank objects and arrays, and getCurrentVersion reports a fixed number.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.CustomParams;
import ru.valvonex.models.billing.Discount;

public final class DiscountObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    public DiscountObjectMap() {
    }

    /**
     * clazz is ignored; every call returns a new Discount, and the unchecked cast fails only where
     * the caller uses the result as another type.
     */
    public <T> T create(final Class<T> clazz) {
        return (T) new Discount();
    }

    /**
     * Returns a Discount array of the given length with all elements null; a negative size throws
     * NegativeArraySizeException.
     */
    public <T> T[] createArray(final int size) {
        return (T[]) new Discount[size];
    }

    public void fill(final Map map) {
        // Each put replaces any handler already held under the same key in the caller's map.
        map.put("additional_info", new JacksonJsoner.FieldInfo<Discount, CustomParams>() {

                                        @Override
                                        public void read(Discount discount, JsonParser jp, JsonNode root) throws IOException {
                                            // additional_info is a nested object, so
                                            // JacksonJsoner.readObject builds it from the parser
                                            // and root node as a CustomParams instance.
                                            discount.additional_info = JacksonJsoner.readObject(jp, root, CustomParams.class);
                                        }

                                        @Override
                                        public void read(Discount discount, Parcel parcel) {
                                            // Serializer reads and writes the nested object with
                                            // the same CustomParams class token, so both
                                            // directions agree on its type.
                                            discount.additional_info = Serializer.read(parcel, CustomParams.class);
                                        }

                                        @Override
                                        public void write(Discount discount, Parcel parcel) {
                                            Serializer.write(parcel, discount.additional_info, CustomParams.class);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.billing.Discount.additional_info";
                                        }
                                    }
        );
        map.put("description", new JacksonJsoner.FieldInfo<Discount, String>() {

                                        @Override
                                        public void read(Discount discount, JsonParser jp, JsonNode root) throws IOException {
                                            // getValueAsString returns null for a JSON null, so
                                            // intern is guarded; a non-null description is
                                            // replaced by its pooled copy.
                                            discount.description = jp.getValueAsString();
                                            if (discount.description != null) {
                                                discount.description = discount.description.intern();
                                            }
                                        }

                                        @Override
                                        public void read(Discount discount, Parcel parcel) {
                                            // A null description read from the parcel is kept as
                                            // null, matching write, which stores the field as is.
                                            discount.description = parcel.readString();
                                            if (discount.description != null) {
                                                discount.description = discount.description.intern();
                                            }
                                        }

                                        @Override
                                        public void write(Discount discount, Parcel parcel) {
                                            parcel.writeString(discount.description);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.billing.Discount.description";
                                        }
                                    }
        );
        // finish_time is a primitive long: tryParseLong reads it from JSON and the parcel uses the
        // readLong and writeLong pair.
        map.put("finish_time", new JacksonJsoner.FieldInfoLong<Discount>() {

                                        @Override
                                        public void read(Discount discount, JsonParser jp, JsonNode root) throws IOException {
                                            discount.finish_time = JacksonJsoner.tryParseLong(jp);
                                        }

                                        @Override
                                        public void read(Discount discount, Parcel parcel) {
                                            // Reading with readLong rather than readInt keeps the
                                            // parcel position in step with the long written by
                                            // write.
                                            discount.finish_time = parcel.readLong();
                                        }

                                        @Override
                                        public void write(Discount discount, Parcel parcel) {
                                            parcel.writeLong(discount.finish_time);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.billing.Discount.finish_time";
                                        }
                                    }
        );
        map.put("percent", new JacksonJsoner.FieldInfoInt<Discount>() {

                                        @Override
                                        public void read(Discount discount, JsonParser jp, JsonNode root) throws IOException {
                                            // percent is a primitive int read through
                                            // tryParseInteger and carried through a parcel with
                                            // readInt and writeInt.
                                            discount.percent = JacksonJsoner.tryParseInteger(jp);
                                        }

                                        @Override
                                        public void read(Discount discount, Parcel parcel) {
                                            discount.percent = parcel.readInt();
                                        }

                                        @Override
                                        public void write(Discount discount, Parcel parcel) {
                                            parcel.writeInt(discount.percent);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.billing.Discount.percent";
                                        }
                                    }
        );
        map.put("title", new JacksonJsoner.FieldInfo<Discount, String>() {

                                        @Override
                                        public void read(Discount discount, JsonParser jp, JsonNode root) throws IOException {
                                            // title follows the same null guard and interning as
                                            // description on both read paths.
                                            discount.title = jp.getValueAsString();
                                            if (discount.title != null) {
                                                discount.title = discount.title.intern();
                                            }
                                        }

                                        @Override
                                        public void read(Discount discount, Parcel parcel) {
                                            discount.title = parcel.readString();
                                            if (discount.title != null) {
                                                discount.title = discount.title.intern();
                                            }
                                        }

                                        @Override
                                        public void write(Discount discount, Parcel parcel) {
                                            parcel.writeString(discount.title);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.billing.Discount.title";
                                        }
                                    }
        );
        map.put("usage_limit", new JacksonJsoner.FieldInfoInt<Discount>() {

                                        @Override
                                        public void read(Discount discount, JsonParser jp, JsonNode root) throws IOException {
                                            // usage_limit is an int like percent, so it uses
                                            // tryParseInteger for JSON and the readInt and
                                            // writeInt pair for parcels.
                                            discount.usage_limit = JacksonJsoner.tryParseInteger(jp);
                                        }

                                        @Override
                                        public void read(Discount discount, Parcel parcel) {
                                            discount.usage_limit = parcel.readInt();
                                        }

                                        @Override
                                        public void write(Discount discount, Parcel parcel) {
                                            parcel.writeInt(discount.usage_limit);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.billing.Discount.usage_limit";
                                        }
                                    }
        );
    }

    /**
     * A fixed literal, not computed from the handlers in fill.
     */
    public int getCurrentVersion() {
        return -764106291;
    }
}
