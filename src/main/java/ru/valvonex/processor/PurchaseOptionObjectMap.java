/*
 * Binds the JSON keys of a purchase option to the fields of a PurchaseOption and reads or writes
 * each field from JSON or from a Parcel. The framework gets new instances and arrays through
 * create and createArray, then looks up one FieldInfo per key in the map that fill populates. Each
 * FieldInfo pairs a JSON read with a Parcel read and write, and getName gives the field's
 * qualified name. The Parcel read of each entry mirrors its write, so the two must keep the same
 * encoding. Strings are interned after reading, booleans travel as one byte, and nested objects,
 * arrays and enums are handed to the JacksonJsoner and Serializer helpers.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.BillingPurchase;
import ru.valvonex.models.billing.ObjectType;
import ru.valvonex.models.billing.OwnershipType;
import ru.valvonex.models.billing.PaymentOption;
import ru.valvonex.models.billing.PriceRanges;
import ru.valvonex.models.billing.ProductQuality;
import ru.valvonex.models.billing.PurchaseOption;

public final class PurchaseOptionObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {
	/**
	 * Ignores clazz and always returns a fresh PurchaseOption with its default field values; the
	 * unchecked cast only holds when the caller asks for PurchaseOption or a supertype.
	 */
	@Override
	public @SuppressWarnings("unchecked")<T> T create(Class<T> clazz) {
		return (T) (new PurchaseOption());
	}

	/**
	 * Allocates a PurchaseOption array of the given length with every slot null, for example
	 * length 3 gives three nulls, for the framework to fill when it reads a list of options.
	 */
	@Override
	public @SuppressWarnings("unchecked")<T> T[] createArray(int length) {
		return (T[]) (new PurchaseOption[length]);
	}

	/**
	 * Registers one FieldInfo per JSON key; a key put twice would keep only the later entry, since
	 * Map.put replaces the earlier value.
	 */
	public void fill(Map map) {
		// Nested object: both the JSON read and the Parcel read and write are passed to the
		// helpers with BillingPurchase.class, so that type's own mapping decides the layout.
		map.put("billing_purchase", new JacksonJsoner.FieldInfo<PurchaseOption, BillingPurchase>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.billing_purchase = JacksonJsoner.readObject(jp, node, BillingPurchase.class);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.billing_purchase = Serializer.read(parcel, BillingPurchase.class);
			}

			public void write(PurchaseOption object, Parcel parcel) {
				Serializer.write(parcel, object.billing_purchase, BillingPurchase.class);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.billing_purchase";
			}
		});
		// String fields such as this one take the token's text with getValueAsString and then
		// intern it, so equal texts read across many options share one String instance.
		map.put("bonus_text", new JacksonJsoner.FieldInfo<PurchaseOption, String>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.bonus_text = jp.getValueAsString();
				// The null check is needed because getValueAsString can return null and calling
				// intern on null would throw a NullPointerException; null is kept as null.
				if (object.bonus_text != null) {
					object.bonus_text = object.bonus_text.intern();
				}
			}

			// Must stay in step with write below: readString has to consume exactly what
			// writeString produced for this field.
			public void read(PurchaseOption object, Parcel parcel) {
				object.bonus_text = parcel.readString();
				if (object.bonus_text != null) {
					object.bonus_text = object.bonus_text.intern();
				}
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeString(object.bonus_text);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.bonus_text";
			}
		});
		// The JSON key change_card fills the field isChangeCard; the key and the field name
		// differ, so renaming either side must keep this mapping.
		map.put("change_card", new JacksonJsoner.FieldInfoBoolean<PurchaseOption>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.isChangeCard = JacksonJsoner.tryParseBoolean(jp);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				// Only the byte 1 reads back as true; 0, or any other value such as 2, gives
				// false.
				object.isChangeCard = parcel.readByte() == 1;
			}

			public void write(PurchaseOption object, Parcel parcel) {
				// Writes true as 1 and false as 0, the two values the read above tells apart.
				parcel.writeByte(object.isChangeCard ? (byte) 1 : (byte) 0);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.change_card";
			}
		});
		map.put("currency", new JacksonJsoner.FieldInfo<PurchaseOption, String>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.currency = jp.getValueAsString();
				if (object.currency != null) {
					object.currency = object.currency.intern();
				}
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.currency = parcel.readString();
				if (object.currency != null) {
					object.currency = object.currency.intern();
				}
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeString(object.currency);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.currency";
			}
		});
		// Int fields are parsed from the JSON token by tryParseInteger and travel in the Parcel as
		// a single int through readInt and writeInt.
		map.put("duration", new JacksonJsoner.FieldInfoInt<PurchaseOption>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.duration = JacksonJsoner.tryParseInteger(jp);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.duration = parcel.readInt();
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeInt(object.duration);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.duration";
			}
		});
		map.put("object_id", new JacksonJsoner.FieldInfoInt<PurchaseOption>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.object_id = JacksonJsoner.tryParseInteger(jp);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.object_id = parcel.readInt();
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeInt(object.object_id);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.object_id";
			}
		});
		// Enum fields are read from JSON by the constant's string value through readEnum, and go
		// through the Parcel with Serializer.readEnum and writeEnum.
		map.put("object_type", new JacksonJsoner.FieldInfo<PurchaseOption, ObjectType>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.object_type = JacksonJsoner.readEnum(jp.getValueAsString(), ObjectType.class);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.object_type = Serializer.readEnum(parcel, ObjectType.class);
			}

			public void write(PurchaseOption object, Parcel parcel) {
				Serializer.writeEnum(parcel, object.object_type);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.object_type";
			}
		});
		map.put("option_hash", new JacksonJsoner.FieldInfo<PurchaseOption, String>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.option_hash = jp.getValueAsString();
				if (object.option_hash != null) {
					object.option_hash = object.option_hash.intern();
				}
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.option_hash = parcel.readString();
				if (object.option_hash != null) {
					object.option_hash = object.option_hash.intern();
				}
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeString(object.option_hash);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.option_hash";
			}
		});
		map.put("ownership_type", new JacksonJsoner.FieldInfo<PurchaseOption, OwnershipType>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.ownership_type = JacksonJsoner.readEnum(jp.getValueAsString(), OwnershipType.class);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.ownership_type = Serializer.readEnum(parcel, OwnershipType.class);
			}

			public void write(PurchaseOption object, Parcel parcel) {
				Serializer.writeEnum(parcel, object.ownership_type);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.ownership_type";
			}
		});
		// JSON array of payment options; readArray gives a collection that is copied into a
		// PaymentOption array.
		map.put("payment_options", new JacksonJsoner.FieldInfo<PurchaseOption, PaymentOption[]>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				// Passing a zero-length array lets toArray allocate one of the right size, for
				// example four parsed options give a PaymentOption[4].
				object.payment_options = JacksonJsoner.readArray(jp, node, PaymentOption.class).toArray(new PaymentOption[0]);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				// The Parcel path reads and writes the array directly through Serializer, with
				// PaymentOption.class given on both sides so the element type matches.
				object.payment_options = Serializer.readArray(parcel, PaymentOption.class);
			}

			public void write(PurchaseOption object, Parcel parcel) {
				Serializer.writeArray(parcel, object.payment_options, PaymentOption.class);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.payment_options";
			}
		});
		map.put("preorder", new JacksonJsoner.FieldInfoBoolean<PurchaseOption>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.preorder = JacksonJsoner.tryParseBoolean(jp);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.preorder = parcel.readByte() == 1;
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeByte(object.preorder ? (byte) 1 : (byte) 0);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.preorder";
			}
		});
		// The price is kept as the text received, not as a number, and is interned like the other
		// strings.
		map.put("price", new JacksonJsoner.FieldInfo<PurchaseOption, String>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.price = jp.getValueAsString();
				if (object.price != null) {
					object.price = object.price.intern();
				}
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.price = parcel.readString();
				if (object.price != null) {
					object.price = object.price.intern();
				}
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeString(object.price);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.price";
			}
		});
		// Price ranges are a nested object handled like billing_purchase, through the helpers with
		// PriceRanges.class.
		map.put("price_ranges", new JacksonJsoner.FieldInfo<PurchaseOption, PriceRanges>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.price_ranges = JacksonJsoner.readObject(jp, node, PriceRanges.class);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.price_ranges = Serializer.read(parcel, PriceRanges.class);
			}

			public void write(PurchaseOption object, Parcel parcel) {
				Serializer.write(parcel, object.price_ranges, PriceRanges.class);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.price_ranges";
			}
		});
		map.put("product_identifier", new JacksonJsoner.FieldInfo<PurchaseOption, String>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.product_identifier = jp.getValueAsString();
				if (object.product_identifier != null) {
					object.product_identifier = object.product_identifier.intern();
				}
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.product_identifier = parcel.readString();
				if (object.product_identifier != null) {
					object.product_identifier = object.product_identifier.intern();
				}
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeString(object.product_identifier);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.product_identifier";
			}
		});
		map.put("product_title", new JacksonJsoner.FieldInfo<PurchaseOption, String>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.product_title = jp.getValueAsString();
				if (object.product_title != null) {
					object.product_title = object.product_title.intern();
				}
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.product_title = parcel.readString();
				if (object.product_title != null) {
					object.product_title = object.product_title.intern();
				}
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeString(object.product_title);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.product_title";
			}
		});
		map.put("quality", new JacksonJsoner.FieldInfo<PurchaseOption, ProductQuality>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.quality = JacksonJsoner.readEnum(jp.getValueAsString(), ProductQuality.class);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.quality = Serializer.readEnum(parcel, ProductQuality.class);
			}

			public void write(PurchaseOption object, Parcel parcel) {
				Serializer.writeEnum(parcel, object.quality);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.quality";
			}
		});
		// Stored as a plain int from tryParseInteger; no unit conversion or range check is done
		// here.
		map.put("renew_period_seconds", new JacksonJsoner.FieldInfoInt<PurchaseOption>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.renew_period_seconds = JacksonJsoner.tryParseInteger(jp);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.renew_period_seconds = parcel.readInt();
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeInt(object.renew_period_seconds);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.renew_period_seconds";
			}
		});
		map.put("renewal_initial_period", new JacksonJsoner.FieldInfoInt<PurchaseOption>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.renewal_initial_period = JacksonJsoner.tryParseInteger(jp);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.renewal_initial_period = parcel.readInt();
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeInt(object.renewal_initial_period);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.renewal_initial_period";
			}
		});
		// Renewal price is kept as text, read and interned the same way as price.
		map.put("renewal_price", new JacksonJsoner.FieldInfo<PurchaseOption, String>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.renewal_price = jp.getValueAsString();
				if (object.renewal_price != null) {
					object.renewal_price = object.renewal_price.intern();
				}
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.renewal_price = parcel.readString();
				if (object.renewal_price != null) {
					object.renewal_price = object.renewal_price.intern();
				}
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeString(object.renewal_price);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.renewal_price";
			}
		});
		// Same one-byte boolean encoding as change_card and preorder.
		map.put("trial", new JacksonJsoner.FieldInfoBoolean<PurchaseOption>() {
			public void read(PurchaseOption object, JsonParser jp, JsonNode node) throws IOException {
				object.trial = JacksonJsoner.tryParseBoolean(jp);
			}

			public void read(PurchaseOption object, Parcel parcel) {
				object.trial = parcel.readByte() == 1;
			}

			public void write(PurchaseOption object, Parcel parcel) {
				parcel.writeByte(object.trial ? (byte) 1 : (byte) 0);
			}

			public String getName() {
				return "ru.valvonex.models.billing.PurchaseOption.trial";
			}
		});
	}

	/**
	 * Returns a fixed number for this mapping that does not depend on any object state.
	 */
	@Override
	public int getCurrentVersion() {
		return 336345157;
	}
}
