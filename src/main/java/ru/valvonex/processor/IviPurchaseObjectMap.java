/*
 * Binds every JSON key of an IviPurchase to a handler that sets the matching field from a Jackson
 * parser and reads or writes it through a Parcel. fill puts one anonymous handler per key into the
 * caller's map, while create and createArray supply the empty IviPurchase instances and arrays
 * those handlers then fill. Numbers and booleans go through the typed FieldInfoLong, FieldInfoInt,
 * FieldInfoBoolean and FieldInfoFloat bases; nested objects, enums and strings use JacksonJsoner
 * and Serializer helpers. Parcel values carry no key, so each handler's Parcel read must consume
 * exactly what its write produced.
 */
package ru.valvonex.processor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.billing.IviPurchase;

/**
 * Map keys are JSON property names and values are IFieldInfo handlers for IviPurchase; the class
 * holds no fields of its own, so one instance can fill any number of maps.
 */
public final class IviPurchaseObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo> {	@Override
	public <T> T create(Class<T> requestedClass) {
		// requestedClass is ignored and an IviPurchase is returned whatever type is asked for;
		// because the cast is unchecked, a mismatched T only fails with ClassCastException where
		// the caller uses the result.
		return (T)new IviPurchase();
	}

	@Override
	public <T> T[] createArray(int size) {
		// The runtime element type is IviPurchase, so storing another type through a wider T
		// throws ArrayStoreException; size 0 gives an empty array and a negative size throws
		// NegativeArraySizeException.
		return (T[])new IviPurchase[size];
	}

	@Override
	public int getCurrentVersion() {
		return -329285948;
	}


	@Override
	public void fill(Map map) {
		// Long fields read the JSON token through tryParseLong but move through the Parcel with
		// readLong and writeLong, so both Parcel sides must keep the long width or every later
		// value read from the same Parcel is misaligned.
		map.put("finish_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.finish_time = JacksonJsoner.tryParseLong(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.finish_time = in.readLong();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeLong(object.finish_time);
			}

			@Override
			public String getName() {
				// getName joins the model's class name with the JSON key, giving each handler a
				// qualified label.
				return "ru.valvonex.models.billing.IviPurchase.finish_time";
			}
		});
		map.put("first_watch_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.first_watch_time = JacksonJsoner.tryParseLong(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.first_watch_time = in.readLong();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeLong(object.first_watch_time);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.first_watch_time";
			}
		});
		// Int fields pair readInt with writeInt; changing only one side, for example to long,
		// would shift every value read after it from the Parcel.
		map.put("id", new JacksonJsoner.FieldInfoInt<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.id = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.id = in.readInt();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeInt(object.id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.id";
			}
		});
		// Booleans travel through the Parcel as a single byte, written as 1 for true and 0 for
		// false.
		map.put("is_preorder", new JacksonJsoner.FieldInfoBoolean<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.is_preorder = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				// Only a byte equal to 1 reads back as true, so 0, 2 or any other byte value gives
				// false.
				object.is_preorder = in.readByte() == 1;
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeByte((byte)(object.is_preorder ? 1 : 0));
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.is_preorder";
			}
		});
		map.put("is_trial_active", new JacksonJsoner.FieldInfoBoolean<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.is_trial_active = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.is_trial_active = in.readByte() == 1;
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeByte((byte)(object.is_trial_active ? 1 : 0));
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.is_trial_active";
			}
		});
		map.put("next_renewal_try_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.next_renewal_try_time = JacksonJsoner.tryParseLong(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.next_renewal_try_time = in.readLong();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeLong(object.next_renewal_try_time);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.next_renewal_try_time";
			}
		});
		map.put("object_id", new JacksonJsoner.FieldInfoInt<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.object_id = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.object_id = in.readInt();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeInt(object.object_id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.object_id";
			}
		});
		// The nested ShortContentInfo is built from JSON by JacksonJsoner.readObject, which
		// receives both the parser and the current node, and is moved through the Parcel by
		// Serializer with the class passed so the reader knows which type to rebuild.
		map.put("object_info", new JacksonJsoner.FieldInfo<IviPurchase, ru.valvonex.models.content.ShortContentInfo>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				object.object_info = JacksonJsoner.readObject(parser, node, ru.valvonex.models.content.ShortContentInfo.class);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.object_info = Serializer.read(in, ru.valvonex.models.content.ShortContentInfo.class);
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				Serializer.write(dest, object.object_info, ru.valvonex.models.content.ShortContentInfo.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.object_info";
			}
		});
		map.put("object_title", new JacksonJsoner.FieldInfo<IviPurchase, String>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				// getValueAsString returns the token text, and Jackson returns null for tokens
				// with no scalar text such as JSON null or the start of an object.
				object.object_title = parser.getValueAsString();
				// The null guard is needed because intern would throw NullPointerException on
				// null; interning makes equal titles share one String instance, so two purchases
				// with the same title hold the same object.
				if (object.object_title != null) object.object_title = object.object_title.intern();
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.object_title = in.readString();
				// Same guard on the Parcel path, so a null from readString stays null instead of
				// being interned.
				if (object.object_title != null) object.object_title = object.object_title.intern();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeString(object.object_title);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.object_title";
			}
		});
		// Enum fields are read from JSON as their string value and resolved against ObjectType by
		// JacksonJsoner.readEnum; on the Parcel side only readEnum needs the enum class, since
		// writeEnum works from the value it is given.
		map.put("object_type", new JacksonJsoner.FieldInfo<IviPurchase, ru.valvonex.models.billing.ObjectType>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				// The text is taken out first because readEnum accepts a String, not the parser.
				final String value = parser.getValueAsString();
				object.object_type = JacksonJsoner.readEnum(value, ru.valvonex.models.billing.ObjectType.class);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.object_type = Serializer.readEnum(in, ru.valvonex.models.billing.ObjectType.class);
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				Serializer.writeEnum(dest, object.object_type);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.object_type";
			}
		});
		// Follows the same nested-object pattern as object_info, with CustomParams as the type on
		// every path.
		map.put("options", new JacksonJsoner.FieldInfo<IviPurchase, ru.valvonex.models.billing.CustomParams>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				object.options = JacksonJsoner.readObject(parser, node, ru.valvonex.models.billing.CustomParams.class);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.options = Serializer.read(in, ru.valvonex.models.billing.CustomParams.class);
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				Serializer.write(dest, object.options, ru.valvonex.models.billing.CustomParams.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.options";
			}
		});
		map.put("ownership_type", new JacksonJsoner.FieldInfo<IviPurchase, ru.valvonex.models.billing.OwnershipType>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				final String value = parser.getValueAsString();
				object.ownership_type = JacksonJsoner.readEnum(value, ru.valvonex.models.billing.OwnershipType.class);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.ownership_type = Serializer.readEnum(in, ru.valvonex.models.billing.OwnershipType.class);
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				Serializer.writeEnum(dest, object.ownership_type);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.ownership_type";
			}
		});
		// The JSON key is payment_info but the field set is paymentInfo, so renaming the field
		// means editing all three read and write bodies while the key and getName keep the wire
		// spelling.
		map.put("payment_info", new JacksonJsoner.FieldInfo<IviPurchase, ru.valvonex.models.billing.PaymentInfo>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				object.paymentInfo = JacksonJsoner.readObject(parser, node, ru.valvonex.models.billing.PaymentInfo.class);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.paymentInfo = Serializer.read(in, ru.valvonex.models.billing.PaymentInfo.class);
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				Serializer.write(dest, object.paymentInfo, ru.valvonex.models.billing.PaymentInfo.class);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.payment_info";
			}
		});
		map.put("purchase_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.purchase_time = JacksonJsoner.tryParseLong(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.purchase_time = in.readLong();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeLong(object.purchase_time);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.purchase_time";
			}
		});
		map.put("renew_enabled", new JacksonJsoner.FieldInfoBoolean<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.renew_enabled = JacksonJsoner.tryParseBoolean(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.renew_enabled = in.readByte() == 1;
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeByte((byte)(object.renew_enabled ? 1 : 0));
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.renew_enabled";
			}
		});
		map.put("renew_period_seconds", new JacksonJsoner.FieldInfoInt<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.renew_period_seconds = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.renew_period_seconds = in.readInt();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeInt(object.renew_period_seconds);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.renew_period_seconds";
			}
		});
		map.put("renewal_initial_period", new JacksonJsoner.FieldInfoInt<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.renewal_initial_period = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.renewal_initial_period = in.readInt();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeInt(object.renewal_initial_period);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.renewal_initial_period";
			}
		});
		// renewal_price is a float on both paths, so a JSON value such as 199.99 is kept only as
		// the nearest float, and that rounded value is what goes into the Parcel.
		map.put("renewal_price", new JacksonJsoner.FieldInfoFloat<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.renewal_price = JacksonJsoner.tryParseFloat(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.renewal_price = in.readFloat();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeFloat(object.renewal_price);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.renewal_price";
			}
		});
		map.put("start_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.start_time = JacksonJsoner.tryParseLong(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.start_time = in.readLong();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeLong(object.start_time);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.start_time";
			}
		});
		// status uses the same enum pattern as object_type, resolved against BillingObjectStatus.
		map.put("status", new JacksonJsoner.FieldInfo<IviPurchase, ru.valvonex.models.billing.BillingObjectStatus>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				final String value = parser.getValueAsString();
				object.status = JacksonJsoner.readEnum(value, ru.valvonex.models.billing.BillingObjectStatus.class);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.status = Serializer.readEnum(in, ru.valvonex.models.billing.BillingObjectStatus.class);
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				Serializer.writeEnum(dest, object.status);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.status";
			}
		});
		map.put("update_time", new JacksonJsoner.FieldInfoLong<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.update_time = JacksonJsoner.tryParseLong(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.update_time = in.readLong();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeLong(object.update_time);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.update_time";
			}
		});
		// The last handler follows the Int pattern; a new field is added as another put inside
		// fill with matching read and write formats.
		map.put("user_id", new JacksonJsoner.FieldInfoInt<IviPurchase>() {
			@Override
			public void read(IviPurchase object, JsonParser parser, JsonNode node) throws IOException {
				  object.user_id = JacksonJsoner.tryParseInteger(parser);
			}

			@Override
			public void read(IviPurchase object, Parcel in) {
				object.user_id = in.readInt();
			}

			@Override
			public void write(IviPurchase object, Parcel dest) {
				dest.writeInt(object.user_id);
			}

			@Override
			public String getName() {
				return "ru.valvonex.models.billing.IviPurchase.user_id";
			}
		});
	}
}
