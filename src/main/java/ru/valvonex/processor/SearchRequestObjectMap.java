/*
 * Maps the fields of a SearchRequest to handlers that fill it from JSON and copy it to and from a
 * Parcel. fill registers one handler per JSON key. Each handler's JSON read sets a single field
 * from the parser's current value. Its Parcel read and write use the same primitive or helper, so
 * a value written by write comes back through read. create and createArray supply the empty
 * instances and arrays the handlers fill, and getName gives each handler the model's qualified
 * field name.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.SearchRequest;
import ru.valvonex.models.content.Person;
import ru.valvonex.models.content.ShortContentInfo;

public final class SearchRequestObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
/**
 * Returns the same constant on every call, so every instance reports one version.
 */
public int getCurrentVersion(){
return 460538827;
}
@SuppressWarnings("unchecked")
public <T> T create(Class<T> clazz) {
return (T) new SearchRequest();
}
@SuppressWarnings("unchecked")
public <T> T[] createArray(int size) {
return (T[]) new SearchRequest[size];
}
@SuppressWarnings("unchecked")
public void fill(Map mMap) {
mMap.put("age", new JacksonJsoner.FieldInfo<SearchRequest, String>(){
@Override
public void read(SearchRequest object, JsonParser jp, JsonNode node) throws IOException {
// getValueAsString also turns scalar tokens into text, so a JSON 25 becomes "25", while a JSON
// null leaves age null.
object.age = jp.getValueAsString();
// Interning makes equal strings from many requests share one instance; the null check skips
// missing values, since intern needs an object to call on.
if (object.age != null) object.age = object.age.intern();
}
@Override
public void read(SearchRequest object, Parcel in) {
// Reads the string that the matching write put out; Parcel reads are positional, so this must stay
// in step with write.
object.age = in.readString();
if (object.age != null) object.age = object.age.intern();
}
@Override
public void write(SearchRequest object, Parcel out) {
out.writeString(object.age);
}
@Override
public String getName() {
return "ru.valvonex.models.SearchRequest.age";
}
});
mMap.put("contentFrom", new JacksonJsoner.FieldInfoInt<SearchRequest>(){
@Override
public void read(SearchRequest object, JsonParser jp, JsonNode node) throws IOException {
// contentFrom through personTo follow one pattern: tryParseInteger for JSON, and readInt with
// writeInt as a pair so each int takes the same slot in both directions.
object.contentFrom = JacksonJsoner.tryParseInteger(jp);
}
@Override
public void read(SearchRequest object, Parcel in) {
object.contentFrom = in.readInt();
}
@Override
public void write(SearchRequest object, Parcel out) {
out.writeInt(object.contentFrom);
}
@Override
public String getName() {
return "ru.valvonex.models.SearchRequest.contentFrom";
}
});
mMap.put("contentTo", new JacksonJsoner.FieldInfoInt<SearchRequest>(){
@Override
public void read(SearchRequest object, JsonParser jp, JsonNode node) throws IOException {
object.contentTo = JacksonJsoner.tryParseInteger(jp);
}
@Override
public void read(SearchRequest object, Parcel in) {
object.contentTo = in.readInt();
}
@Override
public void write(SearchRequest object, Parcel out) {
out.writeInt(object.contentTo);
}
@Override
public String getName() {
return "ru.valvonex.models.SearchRequest.contentTo";
}
});
mMap.put("page", new JacksonJsoner.FieldInfoInt<SearchRequest>(){
@Override
public void read(SearchRequest object, JsonParser jp, JsonNode node) throws IOException {
object.page = JacksonJsoner.tryParseInteger(jp);
}
@Override
public void read(SearchRequest object, Parcel in) {
object.page = in.readInt();
}
@Override
public void write(SearchRequest object, Parcel out) {
out.writeInt(object.page);
}
@Override
public String getName() {
return "ru.valvonex.models.SearchRequest.page";
}
});
mMap.put("personFrom", new JacksonJsoner.FieldInfoInt<SearchRequest>(){
@Override
public void read(SearchRequest object, JsonParser jp, JsonNode node) throws IOException {
object.personFrom = JacksonJsoner.tryParseInteger(jp);
}
@Override
public void read(SearchRequest object, Parcel in) {
object.personFrom = in.readInt();
}
@Override
public void write(SearchRequest object, Parcel out) {
out.writeInt(object.personFrom);
}
@Override
public String getName() {
return "ru.valvonex.models.SearchRequest.personFrom";
}
});
mMap.put("personTo", new JacksonJsoner.FieldInfoInt<SearchRequest>(){
@Override
public void read(SearchRequest object, JsonParser jp, JsonNode node) throws IOException {
object.personTo = JacksonJsoner.tryParseInteger(jp);
}
@Override
public void read(SearchRequest object, Parcel in) {
object.personTo = in.readInt();
}
@Override
public void write(SearchRequest object, Parcel out) {
out.writeInt(object.personTo);
}
@Override
public String getName() {
return "ru.valvonex.models.SearchRequest.personTo";
}
});
mMap.put("persons", new JacksonJsoner.FieldInfo<SearchRequest, Person[]>(){
@Override
public void read(SearchRequest object, JsonParser jp, JsonNode node) throws IOException {
// readArray returns a collection; toArray with a zero-length Person array lets it allocate a
// correctly sized Person[] instead of an Object[].
object.persons = JacksonJsoner.readArray(jp, node, Person.class).toArray(new Person[0]);
}
@Override
public void read(SearchRequest object, Parcel in) {
object.persons = Serializer.readArray(in, Person.class);
}
@Override
public void write(SearchRequest object, Parcel out) {
// Passes Person.class, the same class the read above gives to Serializer.readArray.
Serializer.writeArray(out, object.persons, Person.class);
}
@Override
public String getName() {
return "ru.valvonex.models.SearchRequest.persons";
}
});
mMap.put("query", new JacksonJsoner.FieldInfo<SearchRequest, String>(){
@Override
public void read(SearchRequest object, JsonParser jp, JsonNode node) throws IOException {
object.query = jp.getValueAsString();
if (object.query != null) object.query = object.query.intern();
}
@Override
public void read(SearchRequest object, Parcel in) {
object.query = in.readString();
if (object.query != null) object.query = object.query.intern();
}
@Override
public void write(SearchRequest object, Parcel out) {
out.writeString(object.query);
}
@Override
public String getName() {
return "ru.valvonex.models.SearchRequest.query";
}
});
mMap.put("videos", new JacksonJsoner.FieldInfo<SearchRequest, ShortContentInfo[]>(){
@Override
public void read(SearchRequest object, JsonParser jp, JsonNode node) throws IOException {
// Same array pattern as persons, with ShortContentInfo as the element type.
object.videos = JacksonJsoner.readArray(jp, node, ShortContentInfo.class).toArray(new ShortContentInfo[0]);
}
@Override
public void read(SearchRequest object, Parcel in) {
object.videos = Serializer.readArray(in, ShortContentInfo.class);
}
@Override
public void write(SearchRequest object, Parcel out) {
Serializer.writeArray(out, object.videos, ShortContentInfo.class);
}
@Override
public String getName() {
return "ru.valvonex.models.SearchRequest.videos";
}
});
}
}
