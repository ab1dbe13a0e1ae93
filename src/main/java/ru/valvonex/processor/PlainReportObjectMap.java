/*
 * Maps a PlainReport's single boolean flag, isNeedToSent, between JSON and a Parcel. It uses one
 * handler, and the Parcel carries the flag as one byte.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.report.PlainReport;

public final class PlainReportObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
    /**
     * Ignores clazz and always returns a new PlainReport.
     */
    @Override
    public <T> T create(Class<T> clazz) {
        return (T) new PlainReport();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new PlainReport[count];
    }

    @Override
    public void fill(Map map) {
        map.put("isNeedToSent", new JacksonJsoner.FieldInfoBoolean<PlainReport>() {

            @Override
            public void read(PlainReport object, JsonParser parser, JsonNode root) throws IOException {
                object.isNeedToSent = JacksonJsoner.tryParseBoolean(parser);
            }

            @Override
            public void read(PlainReport object, Parcel parcel) {
                // Only a byte equal to 1 reads as true. A 0, or any other byte such as 2, reads as
                // false, which matches the 1 or 0 that write emits.
                object.isNeedToSent = parcel.readByte() == 1;
            }

            @Override
            public void write(PlainReport object, Parcel parcel) {
                // true is written as 1 and false as 0, one byte per flag.
                parcel.writeByte(object.isNeedToSent ? (byte) 1 : (byte) 0);
            }

            @Override
            public String getName() {
                return "ru.valvonex.models.report.PlainReport.isNeedToSent";
            }
        });
    }

    @Override
    public int getCurrentVersion() {
        return 64711720;
    }
}
