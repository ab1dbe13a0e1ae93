/*
 * Registers handlers that fill a SkuDetails from JSON and move it through a Parcel. Five fields
 * are strings interned on every read, one is a long amount and one is a SkuType enum. Each field
 * is read and written through a matched pair of calls, so what write puts into the Parcel is what
 * read takes back. create and createArray supply the objects and arrays the handlers fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.SkuDetails;
import ru.valvonex.models.billing.SkuType;

public final class SkuDetailsObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
public int getCurrentVersion(){
// Constant value, the same for every instance.
return 381867112;
}
@SuppressWarnings("unchecked")
public <T> T create(Class<T> clazz) {
// Ignores clazz and always returns a new SkuDetails, cast unchecked to T.
return (T) new SkuDetails();
}
@SuppressWarnings("unchecked")
public <T> T[] createArray(int size) {
// Returns size null slots; a negative size throws NegativeArraySizeException.
return (T[]) new SkuDetails[size];
}
@SuppressWarnings("unchecked")
public void fill(Map mMap) {
mMap.put("description", new JacksonJsoner.FieldInfo<SkuDetails, String>(){
@Override
public void read(SkuDetails object, JsonParser jp, JsonNode node) throws IOException {
// getValueAsString returns text for any scalar token, so a numeric JSON value still lands here as
// a string; a JSON null stays null.
object.description = jp.getValueAsString();
// Interned so identical descriptions share one String; the null guard keeps a missing value null
// instead of calling intern on it.
if (object.description != null) object.description = object.description.intern();
}
@Override
public void read(SkuDetails object, Parcel in) {
object.description = in.readString();
if (object.description != null) object.description = object.description.intern();
}
@Override
public void write(SkuDetails object, Parcel out) {
out.writeString(object.description);
}
@Override
public String getName() {
return "ru.valvonex.models.billing.SkuDetails.description";
}
});
mMap.put("price", new JacksonJsoner.FieldInfo<SkuDetails, String>(){
@Override
public void read(SkuDetails object, JsonParser jp, JsonNode node) throws IOException {
// price is kept as text as received, separate from the numeric price_amount_micros below.
object.price = jp.getValueAsString();
if (object.price != null) object.price = object.price.intern();
}
@Override
public void read(SkuDetails object, Parcel in) {
object.price = in.readString();
if (object.price != null) object.price = object.price.intern();
}
@Override
public void write(SkuDetails object, Parcel out) {
out.writeString(object.price);
}
@Override
public String getName() {
return "ru.valvonex.models.billing.SkuDetails.price";
}
});
mMap.put("price_amount_micros", new JacksonJsoner.FieldInfoLong<SkuDetails>(){
@Override
public void read(SkuDetails object, JsonParser jp, JsonNode node) throws IOException {
// Read as a long, so amounts beyond the int range, like 3000000000, keep their value; readLong and
// writeLong keep the Parcel pair symmetric.
object.price_amount_micros = JacksonJsoner.tryParseLong(jp);
}
@Override
public void read(SkuDetails object, Parcel in) {
object.price_amount_micros = in.readLong();
}
@Override
public void write(SkuDetails object, Parcel out) {
out.writeLong(object.price_amount_micros);
}
@Override
public String getName() {
return "ru.valvonex.models.billing.SkuDetails.price_amount_micros";
}
});
mMap.put("price_currency_code", new JacksonJsoner.FieldInfo<SkuDetails, String>(){
@Override
public void read(SkuDetails object, JsonParser jp, JsonNode node) throws IOException {
object.price_currency_code = jp.getValueAsString();
// Same interning pattern as description, applied to price_currency_code, productId and title.
if (object.price_currency_code != null) object.price_currency_code = object.price_currency_code.intern();
}
@Override
public void read(SkuDetails object, Parcel in) {
object.price_currency_code = in.readString();
if (object.price_currency_code != null) object.price_currency_code = object.price_currency_code.intern();
}
@Override
public void write(SkuDetails object, Parcel out) {
out.writeString(object.price_currency_code);
}
@Override
public String getName() {
return "ru.valvonex.models.billing.SkuDetails.price_currency_code";
}
});
mMap.put("productId", new JacksonJsoner.FieldInfo<SkuDetails, String>(){
@Override
public void read(SkuDetails object, JsonParser jp, JsonNode node) throws IOException {
object.productId = jp.getValueAsString();
if (object.productId != null) object.productId = object.productId.intern();
}
@Override
public void read(SkuDetails object, Parcel in) {
object.productId = in.readString();
if (object.productId != null) object.productId = object.productId.intern();
}
@Override
public void write(SkuDetails object, Parcel out) {
out.writeString(object.productId);
}
@Override
public String getName() {
return "ru.valvonex.models.billing.SkuDetails.productId";
}
});
mMap.put("title", new JacksonJsoner.FieldInfo<SkuDetails, String>(){
@Override
public void read(SkuDetails object, JsonParser jp, JsonNode node) throws IOException {
object.title = jp.getValueAsString();
if (object.title != null) object.title = object.title.intern();
}
@Override
public void read(SkuDetails object, Parcel in) {
object.title = in.readString();
if (object.title != null) object.title = object.title.intern();
}
@Override
public void write(SkuDetails object, Parcel out) {
out.writeString(object.title);
}
@Override
public String getName() {
return "ru.valvonex.models.billing.SkuDetails.title";
}
});
mMap.put("type", new JacksonJsoner.FieldInfo<SkuDetails, SkuType>(){
@Override
public void read(SkuDetails object, JsonParser jp, JsonNode node) throws IOException {
// The string value is handed to readEnum with SkuType.class, which turns it into a SkuType
// constant; a JSON null passes null to it.
object.type = JacksonJsoner.readEnum(jp.getValueAsString(), SkuType.class);
}
@Override
public void read(SkuDetails object, Parcel in) {
// The Parcel side uses Serializer.readEnum and writeEnum as a pair, so the enum's Parcel form is
// decided in one place for both directions.
object.type = Serializer.readEnum(in, SkuType.class);
}
@Override
public void write(SkuDetails object, Parcel out) {
Serializer.writeEnum(out, object.type);
}
@Override
public String getName() {
return "ru.valvonex.models.billing.SkuDetails.type";
}
});
}
}
