/*
 * Lets JacksonJsoner build ExoPlayerSettings objects and arrays and move their single boolean,
 * enabled, between JSON and a Parcel. tryParseBoolean does the JSON conversion, and in a Parcel
 * the value takes one byte.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.ExoPlayerSettings;

public final class ExoPlayerSettingsObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {

	@Override
	public <T> T create(Class<T> cls) {
		return (T) new ExoPlayerSettings();
	}

	@Override
	public <T> T[] createArray(int length) {
		return (T[]) new ExoPlayerSettings[length];
	}

	@Override
	public void fill(Map mMap) {
		mMap.put("enabled", new JacksonJsoner.FieldInfoBoolean<ExoPlayerSettings>() {

			@Override
			public void read(ExoPlayerSettings object, JsonParser json, JsonNode node) throws IOException {
				object.enabled = JacksonJsoner.tryParseBoolean(json);
			}

			@Override
			public void read(ExoPlayerSettings object, Parcel parcel) {
				// Only the byte 1 reads as true; 0, 2 or -1 all give false, which fits write below
				// storing only 1 or 0.
				object.enabled = (parcel.readByte() == 1);
			}

			@Override
			public void write(ExoPlayerSettings object, Parcel parcel) {
				parcel.writeByte(object.enabled ? (byte) 1 : (byte) 0);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.ExoPlayerSettings.enabled";
			}

		});

	}

	/**
	 * Fixed constant, independent of the single field registered in fill.
	 */
	@Override
	public int getCurrentVersion() {
		return 64711720;
	}
}
