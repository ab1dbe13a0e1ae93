/*
 * Maps a report onto one row of the SQLite table report. SQL_CREATE defines the schema, and
 * getContentValues turns any BaseReport into insert values. The Cursor constructor reads a row
 * back, including its id. CLAUSE_DELETE selects one row by that id. A stored report always asks to
 * be sent, and it asks for an app log only while appLog is null.
 */
package ru.valvonex.models.report;

import android.content.ContentValues;
import android.database.Cursor;

import ru.valvonex.processor.Value;

public final class DatabaseReport extends BaseReport {

    private static final String COLUMN_APP_VERSION = "app_version";
    private static final String COLUMN_BODY      = "body";
    private static final String COLUMN_EMAIL     = "email";
    private static final String COLUMN_NAME      = "name";
    private static final String COLUMN_SUBJECT   = "subject";
    private static final String COLUMN_UID       = "uid";
    private static final String COLUMN_ID        = "id";
    public static final String TABLE = "report";
    /**
     * Used with a single selection argument, the row id, so a delete removes at most one row.
     */
    public static final String CLAUSE_DELETE = COLUMN_ID + " = ? ";
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + " ("
            + COLUMN_ID        + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_APP_VERSION + " INTEGER,"
            + COLUMN_NAME      + " TEXT,"
            + COLUMN_EMAIL     + " TEXT,"
            + COLUMN_SUBJECT   + " TEXT,"
            + COLUMN_BODY      + " TEXT,"
            + COLUMN_UID       + " TEXT);";
    public static final String SQL_SELECT = "SELECT * FROM " + TABLE;

    @Value
    public int id;

    public DatabaseReport() {
    }

    /**
     * The cursor must sit on a row whose result includes all seven columns, as SQL_SELECT's SELECT
     * * does. appLog and the flags are not stored, so they keep their defaults, and appLog stays
     * null.
     */
    public DatabaseReport(Cursor cursor) {
        this.appVersion = cursor.getInt(cursor.getColumnIndex(COLUMN_APP_VERSION));
        this.name       = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        this.email      = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
        this.subject    = cursor.getString(cursor.getColumnIndex(COLUMN_SUBJECT));
        this.body       = cursor.getString(cursor.getColumnIndex(COLUMN_BODY));
        this.uid        = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
        this.id         = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
    }

    /**
     * Leaves out id so that AUTOINCREMENT assigns it on insert. appLog and the three flags are not
     * written, so they are lost once the report is stored.
     */
    public static ContentValues getContentValues(BaseReport report) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_APP_VERSION, report.appVersion);
        values.put(COLUMN_NAME, report.name);
        values.put(COLUMN_EMAIL, report.email);
        values.put(COLUMN_SUBJECT, report.subject);
        values.put(COLUMN_BODY, report.body);
        values.put(COLUMN_UID, report.uid);

        return values;
    }

    @Override
    public boolean needToBuildAppLog() {
        // Always true for a report built from a cursor, because that constructor never sets
        // appLog.
        return this.appLog == null;
    }

    @Override
    public boolean needToSend() {
        return true;
    }
}
