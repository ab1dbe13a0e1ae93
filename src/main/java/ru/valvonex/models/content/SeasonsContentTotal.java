/*
 * Keeps a map from season number to episode count. The map can be filled and dumped through
 * JsonableReader and JsonableWriter, which map its entries directly onto the keys of the current
 * JSON object. For the serializable form, the same entries are stored as a single JSON string
 * under "seasons_content_total". Keys that do not parse as integers are skipped when reading.
 */
package ru.valvonex.models.content;

import android.util.SparseIntArray;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.utils.ParseUtils;

public class SeasonsContentTotal extends BaseValue
        implements CustomJsonable, CustomSerializable {

    private static final String SEASONS_CONTENT_TOTAL = "seasons_content_total";

    /**
     * "bundle/seasons" -> "bundle" -> "seasons_content_total"
     * {
     * "1": 180,
     * "2": 216
     * }
     * key - номер сезона
     * value - кол-во эпизодов в сезоне
     */
    private final SparseIntArray seasonsContentTotal = new SparseIntArray();

    public int getSeasonContentTotal(int seasonNumber) {
        // SparseIntArray.get returns 0 for an absent key, so an unknown season number reads as
        // zero episodes.
        return seasonsContentTotal.get(seasonNumber);
    }

    @Override
    public void read(JsonableReader jsonReader) throws IOException {
        // Each key of the current object is a season number; a key such as "abc" fails tryParseInt
        // and is ignored.
        for (String seasonNumber : jsonReader) {
            final Integer key = ParseUtils.tryParseInt(seasonNumber);
            if (key != null) {
                final int eposodeCount = jsonReader.readInt(seasonNumber);
                // Reading adds to the existing map, and a repeated season number overwrites the
                // earlier count.
                seasonsContentTotal.put(key, eposodeCount);
            }
        }
    }

    /**
     * A null object leaves the map unchanged. A non-integer value makes getInt throw, and the
     * exception propagates to the caller.
     */
    protected void readJson(JSONObject json) throws JSONException {
        if (json != null) {
            final Iterator<String> i = json.keys();
            while (i.hasNext()) {
                final String sessonNumber = i.next();
                final Integer key = ParseUtils.tryParseInt(sessonNumber);
                if (key != null) {
                    final int eposodeCount = json.getInt(sessonNumber);
                    seasonsContentTotal.put(key, eposodeCount);
                }
            }
        }
    }

    @Override
    public void write(JsonableWriter jsonWriter) throws JSONException {
        final JSONObject obj = jsonWriter.getData();

        // Entries go straight into the writer's own object rather than into a nested one.
        writeToJson(obj);
    }

    protected JSONObject writeToJson(JSONObject json) {
        if (json != null) {
            // SparseIntArray keeps its keys sorted, so seasons are written in ascending order, for
            // example "1" before "2".
            for (int i = 0; i < seasonsContentTotal.size(); i++) {
                final String sessonNumber = String.valueOf(seasonsContentTotal.keyAt(i));
                final int episodeCount = seasonsContentTotal.valueAt(i);
                try {
                    // A failing put skips only that entry, and the loop continues with the next
                    // season.
                    json.put(sessonNumber, episodeCount);
                } catch (JSONException e) {
                }
            }
        }
        return json;
    }


    @Override
    public void read(SerializableReader reader) {
        try {
            // The stored string is parsed back into an object. If it is not valid JSON, the
            // exception is caught and the map keeps whatever it held.
            readJson(new JSONObject(reader.readString(SEASONS_CONTENT_TOTAL)));
        } catch (JSONException e) {
        }
    }

    @Override
    public void write(SerializableWriter writer) {
        // A fresh object is used so the stored string is a flat map such as {"1":180,"2":216}.
        final JSONObject obj = new JSONObject();
        writeToJson(obj);
        writer.writeString(SEASONS_CONTENT_TOTAL, obj.toString());
    }
}
