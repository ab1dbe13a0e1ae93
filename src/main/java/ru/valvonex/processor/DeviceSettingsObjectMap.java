/*
 * Maps DeviceSettings objects between JSON and a Parcel by filling a table of handlers keyed by
 * JSON field name. Strings such as board, brand, device, display, model, verimatrixId and version
 * are interned on every read. The two booleans travel through a parcel as a single byte, the
 * nested exoPlayerSettings object is delegated to JacksonJsoner.readObject and Serializer, and the
 * "log" key fills the logMode enum field. create and createArray supply blank objects and arrays,
 * and getCurrentVersion reports a fixed number.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.DeviceSettings;
import ru.valvonex.models.ExoPlayerSettings;
import ru.valvonex.models.LogMode;

public final class DeviceSettingsObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    public DeviceSettingsObjectMap() {
    }

    /**
     * clazz is ignored; each call returns a new DeviceSettings, and the unchecked cast fails only
     * where the caller uses the result as another type.
     */
    public <T> T create(final Class<T> clazz) {
        return (T) new DeviceSettings();
    }

    /**
     * The array has the requested length with every slot null; a negative size throws
     * NegativeArraySizeException.
     */
    public <T> T[] createArray(final int size) {
        return (T[]) new DeviceSettings[size];
    }

    public void fill(final Map map) {
        // Each put replaces any handler already stored under the same key in the caller's map.
        map.put("autoLogDrmError", new JacksonJsoner.FieldInfoBoolean<DeviceSettings>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            // autoLogDrmError is a primitive boolean, so JSON is
                                            // converted through tryParseBoolean rather than stored
                                            // as a nullable value.
                                            deviceSettings.autoLogDrmError = JacksonJsoner.tryParseBoolean(jp);
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            // Only a byte equal to 1 reads as true; 0, and any
                                            // other byte such as 2, reads as false, matching the 1
                                            // or 0 written below.
                                            deviceSettings.autoLogDrmError = parcel.readByte() == 1;
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            // Writes 1 for true and 0 for false, e.g. true becomes
                                            // byte 1 and reads back as true through the == 1 test
                                            // above.
                                            parcel.writeByte(deviceSettings.autoLogDrmError ? (byte) 1 : (byte) 0);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.autoLogDrmError";
                                        }
                                    }
        );
        map.put("board", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            // getValueAsString returns null for a JSON null, so
                                            // the intern step is guarded; a non-null board is
                                            // replaced by its pooled copy so equal values share
                                            // one String.
                                            deviceSettings.board = jp.getValueAsString();
                                            if (deviceSettings.board != null) {
                                                deviceSettings.board = deviceSettings.board.intern();
                                            }
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            // A null string from the parcel is kept as null; any
                                            // other value is interned the same way as on the JSON
                                            // path.
                                            deviceSettings.board = parcel.readString();
                                            if (deviceSettings.board != null) {
                                                deviceSettings.board = deviceSettings.board.intern();
                                            }
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            // Writes the field as held, null included, which the
                                            // guarded read above accepts.
                                            parcel.writeString(deviceSettings.board);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.board";
                                        }
                                    }
        );
        map.put("brand", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            // brand follows the same pattern as board: null is
                                            // left alone and any other value is interned.
                                            deviceSettings.brand = jp.getValueAsString();
                                            if (deviceSettings.brand != null) {
                                                deviceSettings.brand = deviceSettings.brand.intern();
                                            }
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            deviceSettings.brand = parcel.readString();
                                            if (deviceSettings.brand != null) {
                                                deviceSettings.brand = deviceSettings.brand.intern();
                                            }
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            parcel.writeString(deviceSettings.brand);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.brand";
                                        }
                                    }
        );
        map.put("device", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            // device is read and interned the same way on both the
                                            // JSON and parcel paths, and written back unchanged.
                                            deviceSettings.device = jp.getValueAsString();
                                            if (deviceSettings.device != null) {
                                                deviceSettings.device = deviceSettings.device.intern();
                                            }
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            deviceSettings.device = parcel.readString();
                                            if (deviceSettings.device != null) {
                                                deviceSettings.device = deviceSettings.device.intern();
                                            }
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            parcel.writeString(deviceSettings.device);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.device";
                                        }
                                    }
        );
        map.put("display", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            // display is handled like the other string fields,
                                            // with a null check before intern on each read.
                                            deviceSettings.display = jp.getValueAsString();
                                            if (deviceSettings.display != null) {
                                                deviceSettings.display = deviceSettings.display.intern();
                                            }
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            deviceSettings.display = parcel.readString();
                                            if (deviceSettings.display != null) {
                                                deviceSettings.display = deviceSettings.display.intern();
                                            }
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            parcel.writeString(deviceSettings.display);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.display";
                                        }
                                    }
        );
        map.put("exoPlayerSettings", new JacksonJsoner.FieldInfo<DeviceSettings, ExoPlayerSettings>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            // The nested settings object is built by
                                            // JacksonJsoner.readObject from the parser and the
                                            // root node, with ExoPlayerSettings.class telling it
                                            // what type to produce.
                                            deviceSettings.exoPlayerSettings = JacksonJsoner.readObject(jp, root, ExoPlayerSettings.class);
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            // Serializer is given the class token so the parcel
                                            // reads the nested object as ExoPlayerSettings; the
                                            // write below passes the same token so both directions
                                            // agree on the type.
                                            deviceSettings.exoPlayerSettings = Serializer.read(parcel, ExoPlayerSettings.class);
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            Serializer.write(parcel, deviceSettings.exoPlayerSettings, ExoPlayerSettings.class);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.exoPlayerSettings";
                                        }
                                    }
        );
        // The JSON key is "log" but the value lands in the logMode field, so renaming either side
        // must keep this mapping in step.
        map.put("log", new JacksonJsoner.FieldInfo<DeviceSettings, LogMode>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            // The raw JSON value, which may be null for a JSON
                                            // null, is passed as a string to readEnum together
                                            // with the LogMode class that names the target enum.
                                            deviceSettings.logMode = JacksonJsoner.readEnum(jp.getValueAsString(), LogMode.class);
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            // Reads and writes the enum through Serializer's enum
                                            // pair, so the parcel form is whatever writeEnum
                                            // produces and readEnum must consume it in the same
                                            // order.
                                            deviceSettings.logMode = Serializer.readEnum(parcel, LogMode.class);
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            Serializer.writeEnum(parcel, deviceSettings.logMode);
                                        }

                                        // Unlike the other handlers, this name ends in the JSON
                                        // key "log" rather than the Java field name logMode.
                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.log";
                                        }
                                    }
        );
        map.put("model", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            // model is interned when not null, on both read paths,
                                            // like the other string fields.
                                            deviceSettings.model = jp.getValueAsString();
                                            if (deviceSettings.model != null) {
                                                deviceSettings.model = deviceSettings.model.intern();
                                            }
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            deviceSettings.model = parcel.readString();
                                            if (deviceSettings.model != null) {
                                                deviceSettings.model = deviceSettings.model.intern();
                                            }
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            parcel.writeString(deviceSettings.model);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.model";
                                        }
                                    }
        );
        // uhdEnabled uses the same boolean scheme as autoLogDrmError: tryParseBoolean from JSON
        // and a single 1 or 0 byte in a parcel.
        map.put("uhdEnabled", new JacksonJsoner.FieldInfoBoolean<DeviceSettings>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            deviceSettings.uhdEnabled = JacksonJsoner.tryParseBoolean(jp);
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            // Any byte other than 1 gives false, so a parcel byte
                                            // of 0 or of 2 both read as false.
                                            deviceSettings.uhdEnabled = parcel.readByte() == 1;
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            parcel.writeByte(deviceSettings.uhdEnabled ? (byte) 1 : (byte) 0);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.uhdEnabled";
                                        }
                                    }
        );
        map.put("verimatrixId", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            // verimatrixId is treated like any other string field
                                            // here: null stays null and other values are interned.
                                            deviceSettings.verimatrixId = jp.getValueAsString();
                                            if (deviceSettings.verimatrixId != null) {
                                                deviceSettings.verimatrixId = deviceSettings.verimatrixId.intern();
                                            }
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            deviceSettings.verimatrixId = parcel.readString();
                                            if (deviceSettings.verimatrixId != null) {
                                                deviceSettings.verimatrixId = deviceSettings.verimatrixId.intern();
                                            }
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            parcel.writeString(deviceSettings.verimatrixId);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.verimatrixId";
                                        }
                                    }
        );
        map.put("version", new JacksonJsoner.FieldInfo<DeviceSettings, String>() {

                                        @Override
                                        public void read(DeviceSettings deviceSettings, JsonParser jp, JsonNode root) throws IOException {
                                            // version is a String field read and interned like the
                                            // others; it is separate from the number returned by
                                            // getCurrentVersion.
                                            deviceSettings.version = jp.getValueAsString();
                                            if (deviceSettings.version != null) {
                                                deviceSettings.version = deviceSettings.version.intern();
                                            }
                                        }

                                        @Override
                                        public void read(DeviceSettings deviceSettings, Parcel parcel) {
                                            deviceSettings.version = parcel.readString();
                                            if (deviceSettings.version != null) {
                                                deviceSettings.version = deviceSettings.version.intern();
                                            }
                                        }

                                        @Override
                                        public void write(DeviceSettings deviceSettings, Parcel parcel) {
                                            parcel.writeString(deviceSettings.version);
                                        }

                                        @Override
                                        public String getName() {
                                            return "ru.valvonex.models.DeviceSettings.version";
                                        }
                                    }
        );
    }

    /**
     * A fixed literal, not derived from the handlers above, so editing fill leaves it unchanged.
     */
    public int getCurrentVersion() {
        return -2027787958;
    }
}
