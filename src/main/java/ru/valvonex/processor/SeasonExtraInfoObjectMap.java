/*
 * Registers handlers that fill a SeasonExtraInfo from JSON and move it through a Parcel. Five of
 * the eight fields are booleans stored as one byte each. One is an int, one is an array, and one
 * is a nested ProductOptions object handed to JacksonJsoner and Serializer. Each handler keeps its
 * Parcel read and write symmetric, so every field encodes and decodes the same way in both
 * directions.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.models.content.SeasonExtraInfo;

public final class SeasonExtraInfoObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
public int getCurrentVersion(){
// Constant for every call and every instance.
return 1833392475;
}
@SuppressWarnings("unchecked")
public <T> T create(Class<T> clazz) {
// Ignores clazz and always returns a new SeasonExtraInfo, cast unchecked to T.
return (T) new SeasonExtraInfo();
}
@SuppressWarnings("unchecked")
public <T> T[] createArray(int size) {
// Array of size empty slots; a negative size throws NegativeArraySizeException.
return (T[]) new SeasonExtraInfo[size];
}
@SuppressWarnings("unchecked")
public void fill(Map mMap) {
mMap.put("allow_download", new JacksonJsoner.FieldInfoBoolean<SeasonExtraInfo>(){
@Override
public void read(SeasonExtraInfo object, JsonParser jp, JsonNode node) throws IOException {
object.allow_download = JacksonJsoner.tryParseBoolean(jp);
}
@Override
public void read(SeasonExtraInfo object, Parcel in) {
// Only the byte 1 reads as true; any other value, such as 2 or -1, reads as false, so write must
// keep to 1 and 0.
object.allow_download = in.readByte() == 1;
}
@Override
public void write(SeasonExtraInfo object, Parcel out) {
// Encodes true as 1 and false as 0, the single byte that the read above expects.
out.writeByte(object.allow_download ? (byte)1 : (byte)0);
}
@Override
public String getName() {
return "ru.valvonex.models.content.SeasonExtraInfo.allow_download";
}
});
mMap.put("contentPaidTypes", new JacksonJsoner.FieldInfo<SeasonExtraInfo, ContentPaidType[]>(){
@Override
public void read(SeasonExtraInfo object, JsonParser jp, JsonNode node) throws IOException {
// The zero-length array only fixes the runtime type; toArray allocates a ContentPaidType[]
// matching the collection's size.
object.contentPaidTypes = JacksonJsoner.readArray(jp, node, ContentPaidType.class).toArray(new ContentPaidType[0]);
}
@Override
public void read(SeasonExtraInfo object, Parcel in) {
object.contentPaidTypes = Serializer.readArray(in, ContentPaidType.class);
}
@Override
public void write(SeasonExtraInfo object, Parcel out) {
Serializer.writeArray(out, object.contentPaidTypes, ContentPaidType.class);
}
@Override
public String getName() {
return "ru.valvonex.models.content.SeasonExtraInfo.contentPaidTypes";
}
});
// er_allow_download, fake, purchasable and vr_allow_download repeat the allow_download handler
// exactly, differing only in the field they touch.
mMap.put("er_allow_download", new JacksonJsoner.FieldInfoBoolean<SeasonExtraInfo>(){
@Override
public void read(SeasonExtraInfo object, JsonParser jp, JsonNode node) throws IOException {
object.er_allow_download = JacksonJsoner.tryParseBoolean(jp);
}
@Override
public void read(SeasonExtraInfo object, Parcel in) {
object.er_allow_download = in.readByte() == 1;
}
@Override
public void write(SeasonExtraInfo object, Parcel out) {
out.writeByte(object.er_allow_download ? (byte)1 : (byte)0);
}
@Override
public String getName() {
return "ru.valvonex.models.content.SeasonExtraInfo.er_allow_download";
}
});
mMap.put("fake", new JacksonJsoner.FieldInfoBoolean<SeasonExtraInfo>(){
@Override
public void read(SeasonExtraInfo object, JsonParser jp, JsonNode node) throws IOException {
object.fake = JacksonJsoner.tryParseBoolean(jp);
}
@Override
public void read(SeasonExtraInfo object, Parcel in) {
object.fake = in.readByte() == 1;
}
@Override
public void write(SeasonExtraInfo object, Parcel out) {
out.writeByte(object.fake ? (byte)1 : (byte)0);
}
@Override
public String getName() {
return "ru.valvonex.models.content.SeasonExtraInfo.fake";
}
});
mMap.put("productOptions", new JacksonJsoner.FieldInfo<SeasonExtraInfo, ProductOptions>(){
@Override
public void read(SeasonExtraInfo object, JsonParser jp, JsonNode node) throws IOException {
// The nested object is read whole by readObject, which receives both parser and node; no
// ProductOptions field is handled in this map.
object.productOptions = JacksonJsoner.readObject(jp, node, ProductOptions.class);
}
@Override
public void read(SeasonExtraInfo object, Parcel in) {
// Serializer.read and Serializer.write both take ProductOptions.class, so the nested object's
// Parcel form is handled by the same helper pair in both directions.
object.productOptions = Serializer.read(in, ProductOptions.class);
}
@Override
public void write(SeasonExtraInfo object, Parcel out) {
Serializer.write(out, object.productOptions, ProductOptions.class);
}
@Override
public String getName() {
return "ru.valvonex.models.content.SeasonExtraInfo.productOptions";
}
});
mMap.put("purchasable", new JacksonJsoner.FieldInfoBoolean<SeasonExtraInfo>(){
@Override
public void read(SeasonExtraInfo object, JsonParser jp, JsonNode node) throws IOException {
object.purchasable = JacksonJsoner.tryParseBoolean(jp);
}
@Override
public void read(SeasonExtraInfo object, Parcel in) {
object.purchasable = in.readByte() == 1;
}
@Override
public void write(SeasonExtraInfo object, Parcel out) {
out.writeByte(object.purchasable ? (byte)1 : (byte)0);
}
@Override
public String getName() {
return "ru.valvonex.models.content.SeasonExtraInfo.purchasable";
}
});
mMap.put("season_id", new JacksonJsoner.FieldInfoInt<SeasonExtraInfo>(){
@Override
public void read(SeasonExtraInfo object, JsonParser jp, JsonNode node) throws IOException {
// The only int field: tryParseInteger for JSON, with readInt and writeInt as a matched pair for
// the Parcel.
object.season_id = JacksonJsoner.tryParseInteger(jp);
}
@Override
public void read(SeasonExtraInfo object, Parcel in) {
object.season_id = in.readInt();
}
@Override
public void write(SeasonExtraInfo object, Parcel out) {
out.writeInt(object.season_id);
}
@Override
public String getName() {
return "ru.valvonex.models.content.SeasonExtraInfo.season_id";
}
});
mMap.put("vr_allow_download", new JacksonJsoner.FieldInfoBoolean<SeasonExtraInfo>(){
@Override
public void read(SeasonExtraInfo object, JsonParser jp, JsonNode node) throws IOException {
object.vr_allow_download = JacksonJsoner.tryParseBoolean(jp);
}
@Override
public void read(SeasonExtraInfo object, Parcel in) {
object.vr_allow_download = in.readByte() == 1;
}
@Override
public void write(SeasonExtraInfo object, Parcel out) {
out.writeByte(object.vr_allow_download ? (byte)1 : (byte)0);
}
@Override
public String getName() {
return "ru.valvonex.models.content.SeasonExtraInfo.vr_allow_download";
}
});
}
}
