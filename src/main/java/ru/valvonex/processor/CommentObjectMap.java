/*
 * Registers the per-field handlers a generic mapper uses to read Comment objects from JSON or a
 * Parcel and to write them back to a Parcel, each keyed by its JSON property name. create and
 * createArray give the mapper blank Comment instances and arrays. fill adds a handler for each of
 * the six fields, and every handler assigns directly to the object passed in. added is read and
 * written as a long, id and rate as ints, and the three string fields are interned after reading.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.content.Comment;

public final class CommentObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * ofClass is ignored: a Comment is always returned and cast unchecked to T.
	 */
	public <T> T create(Class<T> ofClass) {
		return (T)new Comment();
	}

	/**
	 * Gives an array of the given size filled with nulls; the cast fails at the caller if T is not
	 * a supertype of Comment.
	 */
	public <T> T[] createArray(int size) {
		return (T[])new Comment[size];
	}

	public void fill(Map mMap) {
		// added is the only long field here, so its Parcel read and write must both stay on the
		// long variants to remain symmetric.
		mMap.put("added", new JacksonJsoner.FieldInfoLong<Comment>() {
			public void read(Comment object, JsonParser jc, JsonNode node) throws IOException {
				object.added = JacksonJsoner.tryParseLong(jc);
			}

			public void read(Comment object, Parcel parcel) {
				object.added = parcel.readLong();
			}

			public void write(Comment object, Parcel parcel) {
				parcel.writeLong(object.added);
			}

			public String getName() {
				return "ru.valvonex.models.content.Comment.added";
			}
		});
		mMap.put("author", new JacksonJsoner.FieldInfo< Comment, String >() {
			public void read(Comment object, JsonParser jc, JsonNode node) throws IOException {
				// getValueAsString yields null for a JSON null, and the next line keeps that null
				// rather than calling intern on it.
				object.author = jc.getValueAsString();
				object.author = object.author != null? object.author.intern() : null;
			}

			public void read(Comment object, Parcel parcel) {
				object.author = parcel.readString();
				object.author = object.author != null? object.author.intern() : null;
			}

			public void write(Comment object, Parcel parcel) {
				parcel.writeString(object.author);
			}

			public String getName() {
				return "ru.valvonex.models.content.Comment.author";
			}
		});
		mMap.put("avatar", new JacksonJsoner.FieldInfo< Comment, String >() {
			public void read(Comment object, JsonParser jc, JsonNode node) throws IOException {
				object.avatar = jc.getValueAsString();
				object.avatar = object.avatar != null? object.avatar.intern() : null;
			}

			public void read(Comment object, Parcel parcel) {
				object.avatar = parcel.readString();
				object.avatar = object.avatar != null? object.avatar.intern() : null;
			}

			public void write(Comment object, Parcel parcel) {
				parcel.writeString(object.avatar);
			}

			public String getName() {
				return "ru.valvonex.models.content.Comment.avatar";
			}
		});
		// id and rate share the same int pattern, with the JSON side using tryParseInteger and the
		// Parcel side using raw readInt and writeInt.
		mMap.put("id", new JacksonJsoner.FieldInfoInt<Comment>() {
			public void read(Comment object, JsonParser jc, JsonNode node) throws IOException {
				object.id = JacksonJsoner.tryParseInteger(jc);
			}

			public void read(Comment object, Parcel parcel) {
				object.id = parcel.readInt();
			}

			public void write(Comment object, Parcel parcel) {
				parcel.writeInt(object.id);
			}

			public String getName() {
				return "ru.valvonex.models.content.Comment.id";
			}
		});
		mMap.put("rate", new JacksonJsoner.FieldInfoInt<Comment>() {
			public void read(Comment object, JsonParser jc, JsonNode node) throws IOException {
				object.rate = JacksonJsoner.tryParseInteger(jc);
			}

			public void read(Comment object, Parcel parcel) {
				object.rate = parcel.readInt();
			}

			public void write(Comment object, Parcel parcel) {
				parcel.writeInt(object.rate);
			}

			public String getName() {
				return "ru.valvonex.models.content.Comment.rate";
			}
		});
		mMap.put("text", new JacksonJsoner.FieldInfo< Comment, String >() {
			public void read(Comment object, JsonParser jc, JsonNode node) throws IOException {
				object.text = jc.getValueAsString();
				object.text = object.text != null? object.text.intern() : null;
			}

			public void read(Comment object, Parcel parcel) {
				object.text = parcel.readString();
				object.text = object.text != null? object.text.intern() : null;
			}

			public void write(Comment object, Parcel parcel) {
				parcel.writeString(object.text);
			}

			public String getName() {
				return "ru.valvonex.models.content.Comment.text";
			}
		});
	}

	/**
	 * Returns a fixed constant that nothing in this class derives or checks.
	 */
	public int getCurrentVersion() {
		return 1645624523;
	}
}
