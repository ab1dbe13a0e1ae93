/*
 * Represents a purchase record kept in the local SQLite table named by TABLE, whose schema
 * SQL_CREATE defines. getContentValues maps the fields onto those columns, Base64-encoding the
 * UTF-8 bytes of the signed data and signature. The Cursor constructor reverses that mapping and
 * decodes the same two columns, so both must stay in step with the column names. Delivery is
 * stored as an integer flag that isDelivered interprets.
 */
package ru.valvonex.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import ru.valvonex.processor.Value;

public final class Payment extends BaseValue {

    private static final String COLUMN_PRODUCT_ID        = "product_id";
    private static final String COLUMN_INAPP_SIGNED_DATA = "inapp_signed_data";
    private static final String COLUMN_INAPP_SIGNATURE   = "inapp_signature";
    private static final String COLUMN_DATE_TIME         = "date_time";
    private static final String COLUMN_DELIVERY          = "delivery";

    public final static String TABLE = "Payment";

    /**
     * Column types must agree with the cursor getters: text columns are read with getString,
     * date_time and delivery with getInt.
     */
    public static final String SQL_CREATE =
            "CREATE TABLE " + TABLE + " (" +
                    COLUMN_PRODUCT_ID + " TEXT, " +
                    COLUMN_INAPP_SIGNED_DATA + " TEXT, " +
                    COLUMN_INAPP_SIGNATURE + " TEXT, " +
                    COLUMN_DATE_TIME + " INTEGER, " +
                    COLUMN_DELIVERY + " INTEGER " + ");";

    @Value
    public String productId;
    @Value
    public String inappSignedData;
    @Value
    public String inappSignature;
    @Value
    public int dateTime;
    /**
     * Only 1 counts as delivered; the default 0 and any other value read as not delivered.
     */
    @Value
    public int isDelivered = 0;

    public Payment() {
    }

    /**
     * Expects the cursor to be positioned on a row of this table; the two signed fields are stored
     * encoded, so they are decoded here.
     */
    public Payment(Cursor cs) {
        this.productId = cs.getString(cs.getColumnIndex(COLUMN_PRODUCT_ID));
        this.inappSignedData = decode(cs.getString(cs.getColumnIndex(COLUMN_INAPP_SIGNED_DATA)));
        this.inappSignature = decode(cs.getString(cs.getColumnIndex(COLUMN_INAPP_SIGNATURE)));
        this.dateTime = cs.getInt(cs.getColumnIndex(COLUMN_DATE_TIME));
        this.isDelivered = cs.getInt(cs.getColumnIndex(COLUMN_DELIVERY));
    }

    /**
     * Creates an undelivered record, since isDelivered keeps its default of 0.
     */
    public Payment(String productId, String inappSignedData, String inappSignature,
            int dateTime) {
        this.productId = productId;
        this.inappSignedData = inappSignedData;
        this.inappSignature = inappSignature;
        this.dateTime = dateTime;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("productId:").append(productId);
        result.append(", inappSignedData:").append(inappSignedData);
        result.append(", inappSignature:").append(inappSignature);
        result.append(", dateTime:").append(dateTime);
        result.append(", isDelivered:").append(isDelivered);
        return result.toString();
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_PRODUCT_ID, productId);
        cv.put(COLUMN_INAPP_SIGNED_DATA, encode(inappSignedData));
        cv.put(COLUMN_INAPP_SIGNATURE, encode(inappSignature));
        cv.put(COLUMN_DATE_TIME, dateTime);
        cv.put(COLUMN_DELIVERY, isDelivered);

        return cv;
    }

    public boolean isDelivered() {
        return isDelivered == 1 ? true : false;
    }

    private static String encode(String string) {
        try {
            // With DEFAULT flags, Android's encoder wraps long output in line breaks, and decode
            // with the same flag accepts them.
            return Base64.encodeToString(string.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            return string;
        }
    }

    private static String decode(String base64) {
        try {
            // Reverses encode: Base64 back to bytes, then bytes to text as UTF-8.
            byte[] byteArr = Base64.decode(base64, Base64.DEFAULT);
            return new String(byteArr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return base64;
        }
    }
}
