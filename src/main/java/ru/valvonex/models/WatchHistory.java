/*
 * Records the watch progress of one content item, keyed by content id, as a row of the
 * watch_history table. Rows are read back through a Cursor and written with getContentValues.
 * toJson turns an array of records into a JSON array holding content_id, watch_date and
 * watch_time. Instances sort by id alone.
 */
package ru.valvonex.models;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.content.BaseContentInfo;
import ru.valvonex.processor.Value;

public class WatchHistory implements Comparable<WatchHistory> {
    public static final String TABLE = "watch_history";
    public static final String COLUMN_ID = "_ID";
    protected static final String COLUMN_WATCH_TIME = "watch_time";
    protected static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_WATCH_DATE = "watch_date";
    public static final String COLUMN_WATCH_DURATION = "watch_duration";

    /**
     * Selection for an update or delete by id with one bound argument; SQL_DELETE has no WHERE
     * clause and empties the whole table.
     */
    public static final String CLAUSE_UPDATE = COLUMN_ID + "=?";

    public static final String SQL_DELETE = "DELETE FROM " + TABLE;

    @Value
    public int id;

    @Value
    public int watch_time;

    @Value
    public int duration;

    @Value
    public long watch_date;

    @Value
    public int watch_duration;

    public WatchHistory() {
    }

    public WatchHistory(final int id, final int watch_time, final int duration, final long watch_date) {
        this.id = id;
        this.watch_time = watch_time;
        this.duration = duration;
        this.watch_date = watch_date;
    }

    /**
     * Copies only id, watch_time and duration_minutes, so watch_date and watch_duration stay 0.
     */
    public WatchHistory(final BaseContentInfo content) {
        this.id = content.id;
        this.watch_time = content.watch_time;
        this.duration = content.duration_minutes;
    }

    /**
     * The cursor must be positioned on a row and must include all five columns.
     */
    public WatchHistory(final Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        watch_time = cursor.getInt(cursor.getColumnIndex(COLUMN_WATCH_TIME));
        duration = cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION));
        watch_date = cursor.getLong(cursor.getColumnIndex(COLUMN_WATCH_DATE));
        watch_duration = cursor.getInt(cursor.getColumnIndex(COLUMN_WATCH_DURATION));
    }

    @Override
    public int compareTo(final WatchHistory another) {
        if (another.id > id) {
            return -1;
        }
        return this.id == another.id ? 0 : 1;
    }

    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_WATCH_TIME, watch_time);
        values.put(COLUMN_DURATION, duration);
        values.put(COLUMN_WATCH_DATE, watch_date);
        values.put(COLUMN_WATCH_DURATION, watch_duration);
        return values;
    }

    /**
     * Returns null for a null array, and also when any element throws while being built, such as a
     * null entry, so one bad element discards the whole result; duration and watch_duration are
     * not written.
     */
    public static JSONArray toJson(final WatchHistory[] history) {
        JSONArray json = null;
        try {
            if (history == null) {
                return null;
            }
            json = new JSONArray();
            for (final WatchHistory wh : history) {
                final JSONObject jo = new JSONObject();
                jo.put("content_id", wh.id);
                Jsoner.putIso8601Date(jo, "watch_date", wh.watch_date);
                jo.put("watch_time", wh.watch_time);
                json.put(jo);
            }
        } catch (Exception ex) {
            json = null;
        }
        return json;
    }

    /**
     * Builds one record per clip at the same index; clips must not be null.
     */
    public static WatchHistory[] toWatchHistory(final BaseContentInfo[] clips) {
        final WatchHistory[] wh = new WatchHistory[clips.length];
        for (int i = 0; i < wh.length; i++) {
            wh[i] = new WatchHistory(clips[i]);
        }
        return wh;
    }

}
