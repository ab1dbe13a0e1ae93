/*
 * Holds integer counts per key for nine time windows, from one hour up to six months. write puts
 * each map into the writer's JSON object under its window key. Only writing does anything; read
 * leaves every map as it is.
 */
package ru.valvonex.models;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.mapping.Jsoner;

public final class PreviousData extends BaseValue implements CustomJsonable {

    private static final String HOUR = "hour";
    private static final String DAY = "day";
    private static final String WEEK = "week";
    private static final String MONTH = "month";
    private static final String MONTH2 = "2month";
    private static final String MONTH3 = "3month";
    private static final String MONTH4 = "4month";
    private static final String MONTH5 = "5month";
    private static final String MONTH6 = "6month";

    public Map<String, Integer> hour;
    public Map<String, Integer> day;
    public Map<String, Integer> week;
    public Map<String, Integer> month;
    public Map<String, Integer> month2;
    public Map<String, Integer> month3;
    public Map<String, Integer> month4;
    public Map<String, Integer> month5;
    public Map<String, Integer> month6;

    @Override
    public void read(JsonableReader jr) {

    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {
        // All maps go into the writer's own object, so they end up as sibling keys at a single
        // level.
        final JSONObject data = jw.getData();
        // Each map field starts as null until a caller assigns it, so a window that is never set
        // reaches putMap as null.
        Jsoner.putMap(data, HOUR, hour);
        Jsoner.putMap(data, DAY, day);
        Jsoner.putMap(data, WEEK, week);
        Jsoner.putMap(data, MONTH, month);
        Jsoner.putMap(data, MONTH2, month2);
        Jsoner.putMap(data, MONTH3, month3);
        Jsoner.putMap(data, MONTH4, month4);
        Jsoner.putMap(data, MONTH5, month5);
        Jsoner.putMap(data, MONTH6, month6);
    }
}
