/*
 * Maps network request log entries to and from a SQLite table. The table's SQL and its
 * size-limiting trigger are defined here. One constructor reads a row from a Cursor; the other
 * copies an AppLog. getContentValues builds the row to insert and trims oversized text through
 * validateValue.
 */
package ru.valvonex.models;

import android.content.ContentValues;
import android.database.Cursor;

public class IviAppLog extends AppLog {
    public long id;

    public static final String TABLE = "table_app_log";
    /**
     * 1024 * 50 = 51,200 bytes, checked against the default-charset encoding.
     */
    private static final int MAX_VALUE_SIZE = 1024 * 50; //50 KB
    /**
     * Row cap enforced by the trigger below.
     */
    private static final int ROWS_LIMIT = 300;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_REQUEST_DATE = "request_date";
    public static final String COLUMN_REQUEST_TYPE = "request_type";
    public static final String COLUMN_HTTP_METHOD = "http_method";
    public static final String COLUMN_REQUEST_URL = "request_url";
    public static final String COLUMN_PARAMS = "request_params";
    public static final String COLUMN_RESPONSE_CODE = "response_code";
    public static final String COLUMN_RESPONSE_MESSAGE = "response_message";
    public static final String COLUMN_RESPONSE_DATE = "response_date";

    public static final String SQL_CREATE =
            "CREATE TABLE " +
                    TABLE +
                    " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_REQUEST_DATE + " INTEGER, " +
                    COLUMN_REQUEST_TYPE + " TEXT, " +
                    COLUMN_HTTP_METHOD + " TEXT, " +
                    COLUMN_REQUEST_URL + " TEXT, " +
                    COLUMN_PARAMS + " TEXT, " +
                    COLUMN_RESPONSE_CODE + " INTEGER, " +
                    COLUMN_RESPONSE_MESSAGE + " TEXT, " +
                    COLUMN_RESPONSE_DATE + " INTEGER" +
                    ");";

    public static final String TRIGGER_LIMIT = "trigger_limit";

    /**
     * After each insert, if the table holds more than 300 rows, deletes every row outside the 300
     * with the newest request_date. The 301st insert therefore removes the oldest entry.
     */
    public static final String SQL_CREATE_TRIGGER_LIMIT =
            "CREATE TRIGGER " +
                    TRIGGER_LIMIT +
                    " AFTER INSERT ON " +
                    TABLE +
                    " WHEN (SELECT COUNT(*) FROM " + TABLE + ")>" + ROWS_LIMIT +
                    " BEGIN DELETE FROM " + TABLE +
                    " WHERE " +
                    COLUMN_ID + " NOT IN " +
                    "(SELECT " + COLUMN_ID + " FROM " + TABLE + " ORDER BY " + COLUMN_REQUEST_DATE + " DESC LIMIT " + ROWS_LIMIT + ")" +
                    ";" +
                    " END;";

    /**
     * The cursor must be positioned on a row that includes all nine columns, since each getter
     * uses the index getColumnIndex returns.
     */
    public IviAppLog(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        requestDate = cursor.getLong(cursor.getColumnIndex(COLUMN_REQUEST_DATE));
        requestType = cursor.getString(cursor.getColumnIndex(COLUMN_REQUEST_TYPE));
        httpMethod = cursor.getString(cursor.getColumnIndex(COLUMN_HTTP_METHOD));
        requestUrl = cursor.getString(cursor.getColumnIndex(COLUMN_REQUEST_URL));
        params = cursor.getString(cursor.getColumnIndex(COLUMN_PARAMS));
        responseCode = cursor.getInt(cursor.getColumnIndex(COLUMN_RESPONSE_CODE));
        responseMessage = cursor.getString(cursor.getColumnIndex(COLUMN_RESPONSE_MESSAGE));
        responseTime = cursor.getLong(cursor.getColumnIndex(COLUMN_RESPONSE_DATE));
    }

    /**
     * id stays 0 here; the database assigns the real id on insert.
     */
    public IviAppLog(AppLog appLog) {
        requestDate = appLog.getRequestDate();
        requestType = appLog.getRequestType();
        httpMethod = appLog.getHttpMethod();
        requestUrl = appLog.getRequestUrl();
        params = appLog.getParams();
        responseCode = appLog.getResponseCode();
        responseMessage = appLog.getResponseMessage();
        responseTime = appLog.getResponseTime();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_REQUEST_DATE, requestDate);
        values.put(COLUMN_REQUEST_TYPE, requestType);
        values.put(COLUMN_HTTP_METHOD, httpMethod);
        values.put(COLUMN_REQUEST_URL, requestUrl);
        values.put(COLUMN_PARAMS, validateValue(params));
        values.put(COLUMN_RESPONSE_CODE, responseCode);
        values.put(COLUMN_RESPONSE_MESSAGE, validateValue(responseMessage));
        values.put(COLUMN_RESPONSE_DATE, responseTime);
        return values;
    }

    /**
     * A null value passes through unchanged. A value over 51,200 bytes, for example 60,000 bytes,
     * is replaced by the string "0" instead of being cut short.
     */
    private static String validateValue(String value) {
        if (value != null && value.getBytes().length > MAX_VALUE_SIZE)
            value = String.valueOf(0);
        return value;
    }
}
