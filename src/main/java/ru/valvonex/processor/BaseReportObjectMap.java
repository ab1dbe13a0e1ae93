/*
 * Converts BaseReport objects to and from JSON and a Parcel. It does this by registering one
 * handler per field under that field's JSON property name. create and createArray supply instances
 * and arrays. fill builds the handler map. Each handler reads the field from the JSON parser,
 * reads it from a Parcel, writes it to a Parcel, and reports the field's qualified name. String
 * fields are interned after every read, int fields use readInt and writeInt, and boolean fields
 * use a single byte. Each handler's Parcel read uses the same primitive as its write, so the two
 * must be changed together.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.report.BaseReport;

public final class BaseReportObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

    /**
     * Ignores cls and always builds a fresh BaseReport. Because the cast is unchecked, a caller
     * asking for an unrelated type fails only where the result is used as that type.
     */
    @Override
    public <T> T create(Class<T> cls) {
        return (T) new BaseReport();
    }

    /**
     * Returns a BaseReport[] of count null slots for the caller to fill. A negative count throws
     * NegativeArraySizeException.
     */
    @Override
    public <T> T[] createArray(int count) {
        return (T[]) new BaseReport[count];
    }

    /**
     * Keys are JSON property names and values are handler objects. Because the map is raw, any key
     * is accepted, and putting a repeated key would replace the earlier handler, so each name must
     * be registered once.
     */
    @Override
    public void fill(Map mMap) {
        // appLog takes the JSON text value and interns it so that equal strings share one
        // instance. The null check is needed because intern cannot be called on a null reference.
        mMap.put("appLog",new JacksonJsoner.FieldInfo<BaseReport,String>() {
            @Override
            public void read(BaseReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.appLog = parser.getValueAsString();
                if (obj.appLog != null) obj.appLog = obj.appLog.intern();
            }
            @Override
            public void read(BaseReport obj,Parcel parcel) {
                obj.appLog = parcel.readString();
                if (obj.appLog != null) obj.appLog = obj.appLog.intern();
            }
            @Override
            public void write(BaseReport obj,Parcel parcel) {
                parcel.writeString(obj.appLog);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BaseReport.appLog";
            }
        });
        // appVersion is an int. JSON input goes through tryParseInteger, while the Parcel stores
        // it with writeInt and reads it back with readInt.
        mMap.put("appVersion",new JacksonJsoner.FieldInfoInt<BaseReport>() {
            @Override
            public void read(BaseReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.appVersion = JacksonJsoner.tryParseInteger(parser);
            }
            @Override
            public void read(BaseReport obj,Parcel parcel) {
                obj.appVersion = parcel.readInt();
            }
            @Override
            public void write(BaseReport obj,Parcel parcel) {
                parcel.writeInt(obj.appVersion);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BaseReport.appVersion";
            }
        });
        // body follows the same string pattern as appLog: read as text, intern only when non-null,
        // and write with writeString to pair with readString.
        mMap.put("body",new JacksonJsoner.FieldInfo<BaseReport,String>() {
            @Override
            public void read(BaseReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.body = parser.getValueAsString();
                if (obj.body != null) obj.body = obj.body.intern();
            }
            @Override
            public void read(BaseReport obj,Parcel parcel) {
                obj.body = parcel.readString();
                if (obj.body != null) obj.body = obj.body.intern();
            }
            @Override
            public void write(BaseReport obj,Parcel parcel) {
                parcel.writeString(obj.body);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BaseReport.body";
            }
        });
        // email uses the same read, intern and write steps as the other string fields, so its
        // Parcel form is a single writeString read back by readString.
        mMap.put("email",new JacksonJsoner.FieldInfo<BaseReport,String>() {
            @Override
            public void read(BaseReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.email = parser.getValueAsString();
                if (obj.email != null) obj.email = obj.email.intern();
            }
            @Override
            public void read(BaseReport obj,Parcel parcel) {
                obj.email = parcel.readString();
                if (obj.email != null) obj.email = obj.email.intern();
            }
            @Override
            public void write(BaseReport obj,Parcel parcel) {
                parcel.writeString(obj.email);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BaseReport.email";
            }
        });
        // isCancelled travels in the Parcel as one byte, 1 for true and 0 for false. On read only
        // the exact value 1 gives true, so a byte of 2 would decode as false.
        mMap.put("isCancelled",new JacksonJsoner.FieldInfoBoolean<BaseReport>() {
            @Override
            public void read(BaseReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.isCancelled = JacksonJsoner.tryParseBoolean(parser);
            }
            @Override
            public void read(BaseReport obj,Parcel parcel) {
                obj.isCancelled = parcel.readByte() == 1;
            }
            @Override
            public void write(BaseReport obj,Parcel parcel) {
                parcel.writeByte((byte)(obj.isCancelled ? 1 : 0));
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BaseReport.isCancelled";
            }
        });
        // name is a string field handled like appLog: interned after both the JSON and the Parcel
        // read, with null left as null.
        mMap.put("name",new JacksonJsoner.FieldInfo<BaseReport,String>() {
            @Override
            public void read(BaseReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.name = parser.getValueAsString();
                if (obj.name != null) obj.name = obj.name.intern();
            }
            @Override
            public void read(BaseReport obj,Parcel parcel) {
                obj.name = parcel.readString();
                if (obj.name != null) obj.name = obj.name.intern();
            }
            @Override
            public void write(BaseReport obj,Parcel parcel) {
                parcel.writeString(obj.name);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BaseReport.name";
            }
        });
        // subject is a plain string field. Its JSON read, Parcel read and Parcel write mirror
        // those of name.
        mMap.put("subject",new JacksonJsoner.FieldInfo<BaseReport,String>() {
            @Override
            public void read(BaseReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.subject = parser.getValueAsString();
                if (obj.subject != null) obj.subject = obj.subject.intern();
            }
            @Override
            public void read(BaseReport obj,Parcel parcel) {
                obj.subject = parcel.readString();
                if (obj.subject != null) obj.subject = obj.subject.intern();
            }
            @Override
            public void write(BaseReport obj,Parcel parcel) {
                parcel.writeString(obj.subject);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BaseReport.subject";
            }
        });
        // uid is a string field. Interning it means repeated identical ids read from JSON or a
        // Parcel end up as one shared String instance.
        mMap.put("uid",new JacksonJsoner.FieldInfo<BaseReport,String>() {
            @Override
            public void read(BaseReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.uid = parser.getValueAsString();
                if (obj.uid != null) obj.uid = obj.uid.intern();
            }
            @Override
            public void read(BaseReport obj,Parcel parcel) {
                obj.uid = parcel.readString();
                if (obj.uid != null) obj.uid = obj.uid.intern();
            }
            @Override
            public void write(BaseReport obj,Parcel parcel) {
                parcel.writeString(obj.uid);
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BaseReport.uid";
            }
        });
        // waitForApprove uses the same one-byte boolean encoding as isCancelled: true is written
        // as 1 and reads back as true, and any other byte reads back as false.
        mMap.put("waitForApprove",new JacksonJsoner.FieldInfoBoolean<BaseReport>() {
            @Override
            public void read(BaseReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.waitForApprove = JacksonJsoner.tryParseBoolean(parser);
            }
            @Override
            public void read(BaseReport obj,Parcel parcel) {
                obj.waitForApprove = parcel.readByte() == 1;
            }
            @Override
            public void write(BaseReport obj,Parcel parcel) {
                parcel.writeByte((byte)(obj.waitForApprove ? 1 : 0));
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BaseReport.waitForApprove";
            }
        });
        // writeToDatabase is the third one-byte boolean. Its JSON value goes through
        // tryParseBoolean, and its Parcel value is 1 or 0.
        mMap.put("writeToDatabase",new JacksonJsoner.FieldInfoBoolean<BaseReport>() {
            @Override
            public void read(BaseReport obj,JsonParser parser,JsonNode node) throws IOException {
                obj.writeToDatabase = JacksonJsoner.tryParseBoolean(parser);
            }
            @Override
            public void read(BaseReport obj,Parcel parcel) {
                obj.writeToDatabase = parcel.readByte() == 1;
            }
            @Override
            public void write(BaseReport obj,Parcel parcel) {
                parcel.writeByte((byte)(obj.writeToDatabase ? 1 : 0));
            }
            @Override
            public String getName(){
                return "ru.valvonex.models.report.BaseReport.writeToDatabase";
            }
        });

    }

    /**
     * Returns a fixed constant for this map. Nothing in the class computes it, so it does not
     * change when fill registers different fields.
     */
    @Override
    public int getCurrentVersion() {
        return 16104035;
    }

}
