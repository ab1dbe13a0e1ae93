/*
 * Holds a network status: a support flag, a validity time, a quality level and a bitrate, and
 * converts it to and from JSON. The two annotated fields with explicit keys sit at the top level.
 * read and write handle quality and bitrate by hand inside a nested load_info object, with quality
 * written as its ordinal number. Reading falls back to UNKNOWN and 0 whenever part of that object
 * is missing.
 */
package ru.valvonex.models.vigo;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class VigoNetworkStatus extends BaseValue implements CustomJsonable {

    private static final String SUPPORTED = "supported";
    private static final String VALIDITY_TIME = "validity_time";
    private static final String LOAD_INFO = "load_info";
    private static final String QUALITY = "quality";
    private static final String BITRATE = "bitrate";

    @Value(jsonKey = VALIDITY_TIME)
    public long validity_time = 0;
    @Value(jsonKey = SUPPORTED)
    public boolean supported;
    @Value()
    public VigoQuality quality = VigoQuality.UNKNOWN;
    @Value()
    public int bitrate = 0;

    public VigoNetworkStatus(boolean supported, VigoQuality quality) {
        this.supported = supported;
        this.quality = quality;
    }

    public VigoNetworkStatus() {

    }

    @Override
    public void read(JsonableReader json) throws IOException {
        final JsonNode root = json.getData();
        final JsonNode loadInfoObject = root.get(LOAD_INFO);
        JsonNode obj;
        if (loadInfoObject != null) {
            obj = loadInfoObject.get(QUALITY);
            if (obj != null) {
                // asInt keeps the current quality's ordinal when the node cannot be converted, and
                // fromIndex turns an out-of-range number such as -1 or 42 into UNKNOWN.
                quality = VigoQuality.fromIndex(obj.asInt(quality.ordinal()));
            } else {
                quality = VigoQuality.UNKNOWN;
            }
            obj = loadInfoObject.get(BITRATE);
            if (obj != null) {
                bitrate = obj.asInt(0);
            } else {
                bitrate = 0;
            }
        } else {
            // A missing load_info resets both values instead of keeping the old ones, so reading
            // into a reused instance leaves no stale data.
            quality = VigoQuality.UNKNOWN;
            bitrate = 0;
        }
    }

    @Override
    public void write(JsonableWriter json) throws JSONException {
        // load_info is written only when AllFields is false; the fresh object replaces any earlier
        // value under that key.
        if (!json.AllFields) {
            JSONObject obj = new JSONObject();
            obj.put(QUALITY, quality.ordinal());
            obj.put(BITRATE, bitrate);
            json.getData().put(LOAD_INFO, obj);
        }
    }
}
