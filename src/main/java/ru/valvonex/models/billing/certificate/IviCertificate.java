/*
 * Holds a certificate's ownership, object, duration, price, type, discount and controls in @Value
 * fields, with finish_time handled by hand through CustomJsonable. read parses finish_time from an
 * ISO 8601 string into a long timestamp. write sends it back as ISO 8601 only when the writer is
 * not in AllFields mode and the time is non-zero. getTestCertificate assembles a sample
 * certificate from a supplied main control and a fixed cancel control.
 */
package ru.valvonex.models.billing.certificate;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.Action;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.billing.CertificateType;
import ru.valvonex.models.billing.Discount;
import ru.valvonex.models.billing.ObjectType;
import ru.valvonex.models.billing.OwnershipType;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.DateUtils;

public final class IviCertificate extends BaseValue implements CustomJsonable {
    private static final String FINISH_TIME = "finish_time";
    private static final String OWNERSHIP_TYPE = "ownership_type";
    private static final String OBJECT_TYPE = "object_type";
    private static final String OBJECT_ID = "object_id";
    private static final String DURATION_DAYS = "duration_days";
    private static final String KEY = "key";
    private static final String MESSAGE = "message";
    private static final String PRICE = "price";
    private static final String CURRENCY = "currency";
    private static final String CERTIFICATE_TYPE = "certificate_type";
    private static final String DISCOUNT_PROGRAM = "discount_program";
    private static final String CONTROLS = "controls";

    /**
     * Flagged serverField and given no jsonKey; read fills it and write emits it, and 0 marks it
     * as unset, which write skips.
     */
    @Value(serverField = true)
    public long finish_time;

    @Value(jsonKey = OWNERSHIP_TYPE, fieldIsEnum = true)
    public OwnershipType ownership_type;

    @Value(jsonKey = OBJECT_TYPE, fieldIsEnum = true)
    public ObjectType object_type;

    @Value(jsonKey = OBJECT_ID)
    public int object_id;

    @Value(jsonKey = DURATION_DAYS)
    public int duration_days;

    @Value(jsonKey = KEY)
    public String key;

    @Value(jsonKey = MESSAGE)
    public String message;

    @Value(jsonKey = PRICE)
    public float price;

    @Value(jsonKey = CURRENCY)
    public String currency;

    @Value(jsonKey = CERTIFICATE_TYPE, fieldIsEnum = true)
    public CertificateType certificate_type;

    @Value(jsonKey = DISCOUNT_PROGRAM)
    public Discount discount_program;

    @Value(jsonKey = CONTROLS)
    public Controls controls;

    public boolean isSubscription(){
        return object_type == ObjectType.SUBSCRIPTION;
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        // Converts the ISO 8601 text with JacksonJsoner.tryParseIso8601Timestamp; this method
        // reads no other field.
        finish_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(FINISH_TIME));
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        // Skipped when AllFields is set or finish_time is 0, so an unset time is never written as
        // a date.
        if (!writer.AllFields && finish_time != 0) {
            writer.writeString(FINISH_TIME, DateUtils.formatIso8601Date(finish_time));
        }
    }

    /**
     * Test helper: endDate goes straight into finish_time, and object_type becomes SUBSCRIPTION
     * only when isSubscription is true and otherwise stays null. The main control is whatever
     * action is passed in.
     */
    public static IviCertificate getTestCertificate(float price, long endDate,
                                                    String text, Discount discount,
                                                    boolean isSubscription, Control action){
        IviCertificate certificate = new IviCertificate();
        certificate.price = price;
        certificate.finish_time = endDate;
        certificate.message = text;
        certificate.discount_program = discount;

        if (isSubscription) certificate.object_type = ObjectType.SUBSCRIPTION;

        Controls controls = new Controls();
        controls.main = action;

        Control cancelControl = new Control();
        // Fixed close caption for the cancel control, paired with Action.CANCEL.
        cancelControl.caption = "Закрыть";
        cancelControl.action = Action.CANCEL;
        controls.cancel = cancelControl;

        certificate.controls = controls;

        return certificate;
    }
}
