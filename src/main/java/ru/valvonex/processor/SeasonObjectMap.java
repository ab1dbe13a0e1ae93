/*
 * Registers handlers that fill a Season from JSON and copy it through a Parcel: an episodes array
 * of Video, an int id and three booleans. Each handler sets one field on the object it is given,
 * and its Parcel read uses the same encoding as its write. create and createArray supply the
 * Season instances and arrays these handlers fill.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.content.Season;
import ru.valvonex.models.content.Video;

public final class SeasonObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
public int getCurrentVersion(){
// Same constant for every instance.
return 1362070138;
}
@SuppressWarnings("unchecked")
public <T> T create(Class<T> clazz) {
// Ignores clazz; the result is always a new Season.
return (T) new Season();
}
@SuppressWarnings("unchecked")
public <T> T[] createArray(int size) {
return (T[]) new Season[size];
}
@SuppressWarnings("unchecked")
public void fill(Map mMap) {
// Each JSON key maps to one handler, and getName pairs it with the model's qualified field name.
mMap.put("episodes", new JacksonJsoner.FieldInfo<Season, Video[]>(){
@Override
public void read(Season object, JsonParser jp, JsonNode node) throws IOException {
// readArray yields a collection; toArray with an empty Video array makes the result a Video[] of
// the collection's size.
object.episodes = JacksonJsoner.readArray(jp, node, Video.class).toArray(new Video[0]);
}
@Override
public void read(Season object, Parcel in) {
object.episodes = Serializer.readArray(in, Video.class);
}
@Override
public void write(Season object, Parcel out) {
Serializer.writeArray(out, object.episodes, Video.class);
}
@Override
public String getName() {
return "ru.valvonex.models.content.Season.episodes";
}
});
mMap.put("id", new JacksonJsoner.FieldInfoInt<Season>(){
@Override
public void read(Season object, JsonParser jp, JsonNode node) throws IOException {
// tryParseInteger reads the current token into the int id; the Parcel side stores it with the
// matching readInt and writeInt.
object.id = JacksonJsoner.tryParseInteger(jp);
}
@Override
public void read(Season object, Parcel in) {
object.id = in.readInt();
}
@Override
public void write(Season object, Parcel out) {
out.writeInt(object.id);
}
@Override
public String getName() {
return "ru.valvonex.models.content.Season.id";
}
});
mMap.put("isEnableDownload", new JacksonJsoner.FieldInfoBoolean<Season>(){
@Override
public void read(Season object, JsonParser jp, JsonNode node) throws IOException {
object.isEnableDownload = JacksonJsoner.tryParseBoolean(jp);
}
@Override
public void read(Season object, Parcel in) {
// Booleans travel as one byte: write emits 1 or 0, and read counts only 1 as true, so a stray 2
// comes back false.
object.isEnableDownload = in.readByte() == 1;
}
@Override
public void write(Season object, Parcel out) {
out.writeByte(object.isEnableDownload ? (byte)1 : (byte)0);
}
@Override
public String getName() {
return "ru.valvonex.models.content.Season.isEnableDownload";
}
});
mMap.put("isNumbered", new JacksonJsoner.FieldInfoBoolean<Season>(){
@Override
public void read(Season object, JsonParser jp, JsonNode node) throws IOException {
object.isNumbered = JacksonJsoner.tryParseBoolean(jp);
}
@Override
public void read(Season object, Parcel in) {
object.isNumbered = in.readByte() == 1;
}
@Override
public void write(Season object, Parcel out) {
out.writeByte(object.isNumbered ? (byte)1 : (byte)0);
}
@Override
public String getName() {
return "ru.valvonex.models.content.Season.isNumbered";
}
});
mMap.put("isPaid", new JacksonJsoner.FieldInfoBoolean<Season>(){
@Override
public void read(Season object, JsonParser jp, JsonNode node) throws IOException {
object.isPaid = JacksonJsoner.tryParseBoolean(jp);
}
@Override
public void read(Season object, Parcel in) {
object.isPaid = in.readByte() == 1;
}
@Override
public void write(Season object, Parcel out) {
out.writeByte(object.isPaid ? (byte)1 : (byte)0);
}
@Override
public String getName() {
return "ru.valvonex.models.content.Season.isPaid";
}
});
}
}
