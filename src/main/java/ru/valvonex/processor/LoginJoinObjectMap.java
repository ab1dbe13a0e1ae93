/*
 * Maps LoginJoin between JSON and a binary Parcel. fill registers one handler per property, keyed
 * by its JSON name. Each handler sets or writes one field, while create and createArray supply the
 * instances and arrays the caller fills.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.user.LoginJoin;
import ru.valvonex.models.user.LoginJoinType;

public final class LoginJoinObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * The clazz argument is not consulted; the unchecked cast holds only when a LoginJoin is
	 * wanted.
	 */
	@Override
	public <T> T create(Class<T> clazz) {
		return (T) new LoginJoin();
	}
	@Override
	public <T> T[] createArray(int length) {
		return (T[]) new LoginJoin[length];
	}
	@Override
	public void fill(Map map) {
		map.put("external", new JacksonJsoner.FieldInfo<LoginJoin, String>() {
			@Override
			public void read(LoginJoin object, JsonParser jp, JsonNode tree) throws IOException {
				// A JSON null gives null here and skips intern, which would throw on null; other
				// values are pooled so equal strings share one instance.
				object.external = jp.getValueAsString();
				if (object.external != null) {
					object.external = object.external.intern();
				}
			}

			@Override
			public void read(LoginJoin object, Parcel p) {
				object.external = p.readString();
				if (object.external != null) {
					object.external = object.external.intern();
				}
			}

			@Override
			public void write(LoginJoin object, Parcel p) {
				p.writeString(object.external);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.LoginJoin.external";
			}
		});
		map.put("type", new JacksonJsoner.FieldInfo<LoginJoin, LoginJoinType>() {
			@Override
			public void read(LoginJoin object, JsonParser jp, JsonNode tree) throws IOException {
				// JSON carries the enum as text, while the Parcel path uses Serializer's enum
				// encoding, so the two forms differ.
				object.type = JacksonJsoner.readEnum(jp.getValueAsString(), LoginJoinType.class);
			}

			@Override
			public void read(LoginJoin object, Parcel p) {
				object.type = Serializer.readEnum(p, LoginJoinType.class);
			}

			@Override
			public void write(LoginJoin object, Parcel p) {
				Serializer.writeEnum(p, object.type);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.user.LoginJoin.type";
			}
		});
	}
	@Override
	public int getCurrentVersion() {
		return 1365914742;
	}
}
