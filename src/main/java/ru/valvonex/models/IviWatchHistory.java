/*
 * Watch-history record that adds compilation, season and episode columns to WatchHistory. It can
 * be built from a ShortContentInfo, read from a Cursor row, or turned into ContentValues for the
 * watch_history table. Each path calls the superclass first and then handles the three extra
 * columns.
 */
package ru.valvonex.models;

import android.content.ContentValues;
import android.database.Cursor;

import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.processor.Value;

public final class IviWatchHistory extends WatchHistory {

    public static final String COLUMN_COMPILATION_ID = "compilation_id";
    private static final String COLUMN_SEASON = "season";
    private static final String COLUMN_EPISODE = "episode";

    /**
     * Column names must match those read by the Cursor constructor and written by
     * getContentValues.
     */
    public static final String SQL_CREATE =
            "CREATE TABLE watch_history (" +
                    "_ID INTEGER, " +
                    COLUMN_COMPILATION_ID + " INTEGER, " +
                    COLUMN_SEASON + " INTEGER, " +
                    COLUMN_EPISODE + " INTEGER, " +
                    "watch_time INTEGER, " +
                    "duration INTEGER," +
                    "watch_date INTEGER, " +
                    "watch_duration INTEGER" +
                    ");";

    @Value
    public int compilation_id;
    @Value
    public int season;
    @Value
    public int episode;

    public IviWatchHistory()
    {
    }

    public IviWatchHistory(ShortContentInfo content) {
    	super(content);
        // A standalone video stores 0; otherwise the content's own id is stored as the compilation
        // id.
        compilation_id = content.isVideo ? 0 : content.id;
        season = content.season;
        episode = content.episode;
    }

    public IviWatchHistory(Cursor cursor) {
    	super(cursor);
        compilation_id = cursor.getInt(cursor.getColumnIndex(COLUMN_COMPILATION_ID));
        season = cursor.getInt(cursor.getColumnIndex(COLUMN_SEASON));
        episode = cursor.getInt(cursor.getColumnIndex(COLUMN_EPISODE));
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from the superclass values so the base columns are included, then adds the three
        // columns owned here.
        final ContentValues values = super.getContentValues();
        values.put(COLUMN_COMPILATION_ID, compilation_id);
        values.put(COLUMN_SEASON, season);
        values.put(COLUMN_EPISODE, episode);
        return values;
    }

    /**
     * Produces one record per input element, in the same order; an empty array yields an empty
     * array.
     */
    public static IviWatchHistory[] toWatchHistory(final ShortContentInfo[] resultList) {
        IviWatchHistory[] history = new IviWatchHistory[resultList.length];
        for (int i = 0; i < history.length;i++){
            history[i] = new IviWatchHistory(resultList[i]);
        }
        return history;
    }
}
