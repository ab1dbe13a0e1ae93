/*
 * Stored notification record that maps to and from the notification_data SQLite table. Rows are
 * read through the Cursor constructor and written through getContentValues. The timestamp is
 * unique per row and doubles as the key for deletion.
 */
package ru.valvonex.models;

import android.content.ContentValues;
import android.database.Cursor;

import ru.valvonex.processor.Value;

public class NotificationData extends BaseValue {

    public static final String TABLE = "notification_data";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_CONTENT_ID = "content_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_ATTEMPT = "attempt";
    private static final String COLUMN_DELIVERY_ID = "delivery_id";
    private static final String COLUMN_G_CAMPAIGN = "g_campaign";
    /**
     * 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms.
     */
    private static final long NOTIFICATION_LIFE_TIME = 1000L * 60 * 60 * 24 * 2; //2 days

    /**
     * The UNIQUE timestamp means two notifications with the same millisecond timestamp cannot both
     * be stored.
     */
    public static final String SQL_CREATE =
            "CREATE TABLE " + TABLE + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_TIMESTAMP + " INTEGER UNIQUE, " +
            COLUMN_CONTENT_ID + " INTEGER, " +
            COLUMN_TYPE + " INTEGER, " +
            COLUMN_ATTEMPT + " INTEGER, " +
            COLUMN_DELIVERY_ID + " TEXT, " +
            COLUMN_G_CAMPAIGN + " TEXT" +
            " );";

    /**
     * Returns rows oldest first.
     */
    public static final String SQL_SELECT = "SELECT * FROM " + TABLE + " ORDER BY " + COLUMN_TIMESTAMP;
    /**
     * Deletion matches on timestamp, which the UNIQUE constraint keeps to at most one row.
     */
    public static final String CLAUSE_DELETE = COLUMN_TIMESTAMP + " = ? ";

    @Value public int id;
    @Value public long mTimestamp;
    @Value public int mContentId;
    @Value public int mContentType;
    @Value public int mAttempt;
    @Value public String mDeliveryId;
    @Value public String mGCampaign;

    public NotificationData() {}

    public NotificationData(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        mTimestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));
        mContentId = cursor.getInt(cursor.getColumnIndex(COLUMN_CONTENT_ID));
        mContentType = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        mAttempt = cursor.getInt(cursor.getColumnIndex(COLUMN_ATTEMPT));
        mDeliveryId = cursor.getString(cursor.getColumnIndex(COLUMN_DELIVERY_ID));
        mGCampaign = cursor.getString(cursor.getColumnIndex(COLUMN_G_CAMPAIGN));
    }

    /**
     * id is left 0 because the database assigns it.
     */
    public NotificationData(final int contentId,
                            final int contentType,
                            final String deliveryId,
                            final String GCampaign,
                            final long timestamp,
                            final int attempt) {
        mContentId = contentId;
        mContentType = contentType;
        mDeliveryId = deliveryId;
        mGCampaign = GCampaign;
        mTimestamp = timestamp;
        mAttempt = attempt;
    }

    /**
     * Example: a timestamp 49 hours ago gives a difference over 172,800,000 ms, so it is expired;
     * exactly 48 hours is not.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - mTimestamp > NOTIFICATION_LIFE_TIME;
    }

    /**
     * id is not put, so inserts get an AUTOINCREMENT id.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIMESTAMP, mTimestamp);
        values.put(COLUMN_CONTENT_ID, mContentId);
        values.put(COLUMN_TYPE, mContentType);
        values.put(COLUMN_ATTEMPT, mAttempt);
        values.put(COLUMN_DELIVERY_ID, mDeliveryId);
        values.put(COLUMN_G_CAMPAIGN, mGCampaign);
        return values;
    }
}
