/*
 * Stores extra information for each season keyed by season number, and converts it to and from two
 * formats. JSON reading walks the reader's keys and keeps only those that parse as integers. The
 * serializable form stores the whole map as one JSON string under a fixed key, and reading it back
 * replaces the contents only after the whole string has been parsed. isEnabledDownload reports
 * whether any season allows download.
 */
package ru.valvonex.models;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.CustomSerializable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.mapping.SerializableReader;
import ru.valvonex.mapping.SerializableWriter;
import ru.valvonex.models.content.SeasonExtraInfo;
import ru.valvonex.utils.ParseUtils;

public final class SeasonsExtraInfoMap extends BaseValue implements CustomJsonable, CustomSerializable {

    private static final String SEASONS_EXTRA_INFO = "seasons_extra_info";


    /**
     * Backed by a HashMap, so the order of iteration over seasons is unspecified.
     */
    private final Map<Integer, SeasonExtraInfo> mSeasonExtraInfoMap = new HashMap<>();

    @Nullable
    public Set<Map.Entry<Integer, SeasonExtraInfo>> getSeasonExtraInfoEntrySet() {
        // Returns the map's live entry view, so removals made through it change this object.
        return mSeasonExtraInfoMap.entrySet();
    }

    @Nullable
    public SeasonExtraInfo getSeasonExtraInfo(int position) {
        // The argument is looked up as a season-number key; an absent season yields null.
        return mSeasonExtraInfoMap.get(position);
    }

    public void setSeasonExtraInfo(final int seasonNumber, final SeasonExtraInfo seasonExtraInfo) {
        // Replaces any existing entry for the same season number.
        mSeasonExtraInfoMap.put(seasonNumber, seasonExtraInfo);
    }

    public int size() {
       return mSeasonExtraInfoMap.size();
    }

    /**
     * True as soon as one season enables download; an empty map gives false.
     */
    public boolean isEnabledDownload() {
        for (SeasonExtraInfo seasonExtraInfo : mSeasonExtraInfoMap.values()) {
            if (seasonExtraInfo.isEnableDownload()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void read(JsonableReader jr) throws IOException {
        // keys are season numbers, non-numeric keys are skipped
        for (String key : jr) {
            final Integer serial = ParseUtils.tryParseInt(key);
            if (serial != null) {
                final SeasonExtraInfo obj = jr.readObject(key, SeasonExtraInfo.class);
                mSeasonExtraInfoMap.put(serial, obj);
            }
        }
    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {
    }

    @Override
    public void read(SerializableReader sr) {
        try {
            // The stored string is first parsed into a string-keyed map, and then each value is
            // read again as a SeasonExtraInfo from its string form.
            final Map<String, SeasonExtraInfo> obj = Jsoner.readMap(new JSONObject(sr.readString(SEASONS_EXTRA_INFO)));
            if (obj != null) {
                final Map<Integer, SeasonExtraInfo> parsed = new HashMap<>();
                for (Map.Entry<String, SeasonExtraInfo> entry : obj.entrySet()) {
                    final int key = ParseUtils.tryParseInt(entry.getKey().toString());
                    final SeasonExtraInfo value = Jsoner.read(entry.getValue().toString(), SeasonExtraInfo.class);
                    parsed.put(key, value);
                }
                // Clearing only after the full loop means a JSONException leaves the previous
                // contents untouched.
                mSeasonExtraInfoMap.clear();
                mSeasonExtraInfoMap.putAll(parsed);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void write(SerializableWriter sw) {
        try {
            // Writes the map as a single JSON object string under SEASONS_EXTRA_INFO, which
            // read(SerializableReader) parses back; if a JSONException occurs, nothing is written.
            final JSONObject obj = Jsoner.writeMap(mSeasonExtraInfoMap, false);
            sw.writeString(SEASONS_EXTRA_INFO, obj.toString());
        } catch (JSONException e) {
        }
    }
}
