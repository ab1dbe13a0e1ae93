/*
 * Converts BinaryReport, a byte array plus a file name, to and from JSON and a Parcel. The byte
 * array goes through JacksonJsoner.readByteArray for JSON and through Serializer's byte-array
 * helpers for the Parcel. fileName is a string that is interned after each read.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.report.BinaryReport;

public final class BinaryReportObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Ignores cls and always returns a new BinaryReport. createArray below returns count null
     * slots typed as BinaryReport[].
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new BinaryReport();
    }

    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new BinaryReport[count];
    }

    @Override
    public void fill(Map mMap) {
        // data uses different helpers for JSON and for the Parcel. Whatever
        // Serializer.writeByteArray emits is what Serializer.readByteArray must consume, so those
        // two stay matched.
        mMap.put("data",new JacksonJsoner.FieldInfo<BinaryReport,byte[]>() {
            @Override
            public void read(BinaryReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.data = JacksonJsoner.readByteArray(parser);
            }
            @Override
            public void read(BinaryReport obj,Parcel parcel) {
                obj.data = Serializer.readByteArray(parcel);
            }
            @Override
            public void write(BinaryReport obj,Parcel parcel) {
                Serializer.writeByteArray(parcel, obj.data);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BinaryReport.data";
            }
        });
        // fileName is read as text and interned when non-null, and it is written with writeString
        // to pair with readString.
        mMap.put("fileName",new JacksonJsoner.FieldInfo<BinaryReport,String>() {
            @Override
            public void read(BinaryReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.fileName = parser.getValueAsString();
                if (obj.fileName != null) obj.fileName = obj.fileName.intern();
            }
            @Override
            public void read(BinaryReport obj,Parcel parcel) {
                obj.fileName = parcel.readString();
                if (obj.fileName != null) obj.fileName = obj.fileName.intern();
            }
            @Override
            public void write(BinaryReport obj,Parcel parcel) {
                parcel.writeString(obj.fileName);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BinaryReport.fileName";
            }
        });

    }

    @Override
    public int getCurrentVersion() {
        return 31091919;
    }

}
