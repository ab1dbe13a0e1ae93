/*
 * Models a country as an id and a name that can be written as a row of the country table, rebuilt
 * from a cursor over that table, and sorted by name.
 */
package ru.valvonex.models.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public final class Country extends BaseValue implements Comparable<Country> {

    public static final String TABLE = "country";
    public static final String COLUMN_ID = "_id";
    private static final String COLUMN_NAME = "name";
    /**
     * getContentValues writes the id explicitly, so inserted rows keep the given id instead of
     * taking an auto-incremented one.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_NAME + " TEXT);";

    @Value
    public int id;
    @Value
    public String name;

    public Country() {
    }

    public Country(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The cursor must be positioned on a row that has both the _id and name columns.
     */
    public Country(Cursor cursor) {
        this(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)), cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, id);
        cv.put(COLUMN_NAME, name);
        return cv;
    }

    @Override
    public int compareTo(@NonNull Country another) {
        // Orders by name alone, so both names must be non-null.
        return name.compareTo(another.name);
    }

    /**
     * Builds a new entry on each call, with id 0 and a fixed display title.
     */
    public static Country getDefaultCountry() {
        final Country result = new Country();
        result.id = 0;
        result.name = "Все страны";
        return result;
    }
}
