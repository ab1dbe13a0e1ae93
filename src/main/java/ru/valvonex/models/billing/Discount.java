/*
 * Describes a discount: percent, texts, usage limit, extra parameters and an end time. The plain
 * fields carry @Value bindings, while read and write handle only finish_time, turning its ISO 8601
 * string into a long and back.
 */
package ru.valvonex.models.billing;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.DateUtils;

public final class Discount extends BaseValue implements CustomJsonable {
    private static final String ADDITIONAL_INFO = "additional_info";
    private static final String FINISH_TIME = "finish_time";
    private static final String PERCENT = "percent";
    private static final String DESCRIPTION = "description";
    private static final String TITLE = "title";
    private static final String USAGE_LIMIT = "usage_limit";

    @Value(jsonKey = ADDITIONAL_INFO)
    public CustomParams additional_info;

    /**
     * Has no jsonKey; the custom read below sets it from the finish_time string.
     */
    @Value
    public long finish_time;

    @Value(jsonKey = PERCENT)
    public int percent;

    @Value(jsonKey = DESCRIPTION)
    public String description;

    @Value(jsonKey = TITLE)
    public String title;

    @Value(jsonKey = USAGE_LIMIT)
    public int usage_limit;

    @Override
    public void read(JsonableReader reader) throws IOException {
        finish_time = JacksonJsoner.tryParseIso8601Timestamp(reader.readString(FINISH_TIME));
    }

    @Override
    public void write(JsonableWriter writer) throws JSONException {
        // A zero finish_time is left out, and nothing is written here while AllFields is set.
        if (!writer.AllFields && finish_time != 0) {
            writer.writeString(FINISH_TIME, DateUtils.formatIso8601Date(finish_time));
        }
    }

    /**
     * Builds an in-memory discount; the other fields keep their defaults, so additional_info and
     * title are null and usage_limit is zero.
     */
    public static Discount getTestDiscount(String description, long finishTime, int percent) {
        final Discount discount = new Discount();
        discount.description = description;
        discount.finish_time = finishTime;
        discount.percent = percent;
        return discount;
    }
}
