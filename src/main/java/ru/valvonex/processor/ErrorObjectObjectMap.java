/*
 * Binds ErrorObject's two fields, code and message, to JacksonJsoner. create and createArray
 * supply the blank instances and arrays it fills, and fill registers one handler per JSON key.
 * Each handler reads its field from a JSON parser or a Parcel and writes it back to a Parcel with
 * the matching call, so a parcel round trip restores both fields.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.response.ErrorObject;

public final class ErrorObjectObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

	@Override
	public <T> T create(Class<T> cls) {
		// The cls argument is ignored. Because of the unchecked cast, a caller expecting another
		// type gets a ClassCastException where it uses the result, not here.
		return (T) new ErrorObject();
	}

	@Override
	public <T> T[] createArray(int length) {
		// Slots start as null, and a negative length throws NegativeArraySizeException.
		return (T[]) new ErrorObject[length];
	}

	@Override
	public void fill(Map mMap) {
		mMap.put("code", new JacksonJsoner.FieldInfoInt<ErrorObject>() {

			@Override
			public void read(ErrorObject object, JsonParser json, JsonNode node) throws IOException {
				object.code = JacksonJsoner.tryParseInteger(json);
			}

			@Override
			public void read(ErrorObject object, Parcel parcel) {
				object.code = parcel.readInt();
			}

			@Override
			public void write(ErrorObject object, Parcel parcel) {
				// Written with writeInt so that read(ErrorObject, Parcel) above takes it back with
				// readInt.
				parcel.writeInt(object.code);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.response.ErrorObject.code";
			}

		});

		mMap.put("message", new JacksonJsoner.FieldInfo<ErrorObject, java.lang.String>() {

			@Override
			public void read(ErrorObject object, JsonParser json, JsonNode node) throws IOException {
				object.message = json.getValueAsString();
				// intern would throw on null, and getValueAsString returns null for a JSON null,
				// object or array; a number token arrives as its text, so 5 becomes "5".
				if (object.message != null) {
					object.message = object.message.intern();
				}
			}

			@Override
			public void read(ErrorObject object, Parcel parcel) {
				object.message = parcel.readString();
				if (object.message != null) {
					object.message = object.message.intern();
				}
			}

			@Override
			public void write(ErrorObject object, Parcel parcel) {
				parcel.writeString(object.message);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.response.ErrorObject.message";
			}

		});

	}

	/**
	 * Returns a fixed constant that is not derived from the registered fields, so editing fill
	 * leaves it unchanged.
	 */
	@Override
	public int getCurrentVersion() {
		return -1513615276;
	}
}
