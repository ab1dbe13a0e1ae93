/*
 * Converts user Properties between JSON and a Parcel through three boolean handlers registered in
 * fill, keyed by field name. Each flag is parsed from JSON with tryParseBoolean and stored on the
 * Parcel as byte 1 or 0.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.user.Properties;

public final class PropertiesObjectMap extends JacksonJsoner.ObjectMap<String,JacksonJsoner.IFieldInfo> {
	@Override
	@SuppressWarnings("unchecked")
	public <T> T create(Class<T> type) {
		// The requested class is not consulted; every call returns a new Properties.
		return (T) new Properties();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T[] createArray(int size) {
		// Returns an array of nulls of the given length, cast unchecked to T[].
		return (T[])new Properties[size];
	}

	@SuppressWarnings("unchecked,deprecation")
	public void fill(Map map) {
		map.put("is_buyer", new JacksonJsoner.FieldInfoBoolean<Properties>() {
			@Override
			public void read(Properties to, JsonParser jp, JsonNode node) throws IOException {
				to.is_buyer = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(Properties to, Parcel in) {
				// Any byte other than 1 decodes to false, so a stray value reads back as false
				// rather than failing.
				to.is_buyer = in.readByte() == 1;
			}

			@Override
			public void write(Properties from, Parcel out) {
				// Writes exactly one byte, which is what the read above consumes.
				out.writeByte(from.is_buyer ? (byte)1 : (byte)0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.Properties.is_buyer";
			}
		});
		map.put("is_personalizable", new JacksonJsoner.FieldInfoBoolean<Properties>() {
			@Override
			public void read(Properties to, JsonParser jp, JsonNode node) throws IOException {
				to.is_personalizable = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(Properties to, Parcel in) {
				to.is_personalizable = in.readByte() == 1;
			}

			@Override
			public void write(Properties from, Parcel out) {
				out.writeByte(from.is_personalizable ? (byte)1 : (byte)0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.Properties.is_personalizable";
			}
		});
		map.put("is_trial_available", new JacksonJsoner.FieldInfoBoolean<Properties>() {
			@Override
			public void read(Properties to, JsonParser jp, JsonNode node) throws IOException {
				to.is_trial_available = JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(Properties to, Parcel in) {
				to.is_trial_available = in.readByte() == 1;
			}

			@Override
			public void write(Properties from, Parcel out) {
				out.writeByte(from.is_trial_available ? (byte)1 : (byte)0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.Properties.is_trial_available";
			}
		});
	}

	@Override
	public int getCurrentVersion() {
		// Fixed constant with no derivation in this class.
		return -2123069144;
	}
}
