/*
 * Registers, for each serialized field of Adv, a handler object that fills that field from a
 * Jackson parser, reads or writes it on a Parcel, and reports its fully qualified name. create and
 * createArray give callers fresh Adv instances and arrays, and fill puts every handler into the
 * map it is given under a key spelled like the Adv field. Each handler only touches its one field
 * on the Adv it receives, so handlers share no state with each other. On the Parcel side each
 * field is moved by a matched write/read pair that must consume the same bytes in the same layout,
 * or every field read after it shifts out of place.
 */
package ru.valvonex.processor;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.Parcel;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.files.MediaFile;

/**
 * Declares no fields of its own; every override either builds a new object or writes into the map
 * passed to fill.
 */
final
public class AdvObjectMap extends JacksonJsoner.ObjectMap<String, JacksonJsoner.IFieldInfo>
{
	/**
	 * The clazz argument is ignored and an Adv is always built. The cast to T is unchecked and
	 * erased, so a caller that asks for some other class gets a ClassCastException only where it
	 * assigns the result.
	 */
	@Override
	public <T> T create(Class<T> clazz)
	{
		//noinspection unchecked
		return (T)new Adv();
	}

	/**
	 * Always allocates an Adv[] of the requested length, filled with nulls. A negative size throws
	 * NegativeArraySizeException. The unchecked cast means a caller expecting another element type
	 * fails with ClassCastException at its own assignment.
	 */
	@Override
	public <T> T[] createArray(int size)
	{
		//noinspection unchecked
		return (T[])new Adv[size];
	}

	/**
	 * The map is raw, so any key or value type compiles here. Map.put replaces an existing value
	 * for the same key, so calling fill on a map that already holds these keys overwrites them
	 * with new handler instances rather than adding duplicates.
	 */
	@Override
	public void fill(Map mMap)
	{
		// String fields all follow this shape: the JSON read takes the parser's text value, the
		// Parcel read takes a string, and both intern a non-null result. The write side stores the
		// raw field. To add a field, copy a block of the matching shape and change the key, the
		// field access in all three methods and the getName literal together.
		mMap.put("adId", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				// Jackson's getValueAsString returns the text of a scalar token and null for JSON
				// null, an object or an array. A number token such as 42 becomes the string "42"
				// rather than failing.
				obj.adId = jp.getValueAsString();

				// Interning a null reference would throw NullPointerException, so a missing value
				// stays null and skips the intern step.
				if (obj.adId != null)
				{
					// intern swaps the string for the JVM's canonical copy, so many Adv objects
					// holding the same text share one instance instead of one per parse.
					obj.adId = obj.adId.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				// Must consume exactly what the write below produced for this field, because the
				// Parcel position then moves on to whatever the next handler stored.
				obj.adId = in.readString();

				if (obj.adId != null)
				{
					obj.adId = obj.adId.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				// The field is written as is, with no null check here; whatever writeString does
				// with null is what the readString above has to undo.
				out.writeString(obj.adId);
			}

			@Override
			public java.lang.String getName()
			{
				// The literal is kept by hand and is not derived from the field, so renaming the
				// field in Adv requires editing this string, the map key and the field accesses.
				return "ru.valvonex.models.adv.Adv.adId";
			}
		});

		// Same string shape as adId; the key, the field and the name literal all use the spelling
		// addClick.
		mMap.put("addClick", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.addClick = jp.getValueAsString();

				if (obj.addClick != null)
				{
					obj.addClick = obj.addClick.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.addClick = in.readString();

				if (obj.addClick != null)
				{
					obj.addClick = obj.addClick.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.addClick);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.addClick";
			}
		});

		// String field handled with the same parse, intern and Parcel steps as adId.
		mMap.put("adriverPixel", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.adriverPixel = jp.getValueAsString();

				if (obj.adriverPixel != null)
				{
					obj.adriverPixel = obj.adriverPixel.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.adriverPixel = in.readString();

				if (obj.adriverPixel != null)
				{
					obj.adriverPixel = obj.adriverPixel.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.adriverPixel);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.adriverPixel";
			}
		});

		// Object field: instead of a scalar read, the JSON side hands the current parser and node
		// to JacksonJsoner.readObject along with the target interface type, and the Parcel side
		// delegates to Serializer with that same type.
		mMap.put("advStatistics", new JacksonJsoner.FieldInfo<Adv, ru.valvonex.models.adv.IAdvStatistics>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				// The explicit IAdvStatistics.class token is needed because generic type
				// information is erased at runtime, so the helper cannot otherwise know what to
				// build.
				obj.advStatistics = ru.valvonex.mapping.JacksonJsoner.readObject(jp, node, ru.valvonex.models.adv.IAdvStatistics.class);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				// Reads with the same class token that write passes below; using a different class
				// on either side would break the pairing of bytes written and read.
				obj.advStatistics = ru.valvonex.mapping.Serializer.read(in, ru.valvonex.models.adv.IAdvStatistics.class);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				// Passes the field and its declared type to Serializer, which decides how the
				// nested value is laid out on the Parcel.
				ru.valvonex.mapping.Serializer.write(out, obj.advStatistics, ru.valvonex.models.adv.IAdvStatistics.class);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.advStatistics";
			}
		});

		// Integer fields use FieldInfoInt and a primitive int on Adv; the JSON side goes through
		// tryParseInteger and the Parcel side uses readInt and writeInt as a pair.
		mMap.put("campaign_id", new JacksonJsoner.FieldInfoInt<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				// The helper's result is stored straight into the int field with no further range
				// or default handling in this class.
				obj.campaign_id = ru.valvonex.mapping.JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				// Paired with writeInt below; changing one to another width without the other
				// would misalign every later field on the Parcel.
				obj.campaign_id = in.readInt();
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeInt(obj.campaign_id);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.campaign_id";
			}
		});

		// Boolean fields use FieldInfoBoolean and travel on the Parcel as a single byte rather
		// than through a boolean API.
		mMap.put("can_skip", new JacksonJsoner.FieldInfoBoolean<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				// Parsing is left to tryParseBoolean; its result is assigned unchanged.
				obj.can_skip = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				// Only byte value 1 reads as true; 0 and any other value, for example 2 or -1,
				// read as false.
				obj.can_skip = in.readByte() == 1;
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				// Encodes true as 1 and false as 0, the only two values this handler ever writes,
				// which the comparison above turns back into the same boolean.
				out.writeByte(obj.can_skip ? (byte) 1 : (byte) 0);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.can_skip";
			}
		});

		// String array field: JSON goes through readArray with String.class, and the Parcel side
		// uses Serializer's dedicated string-array pair. Unlike single string fields, the elements
		// are not interned here.
		mMap.put("clickTracking", new JacksonJsoner.FieldInfo<Adv, String[]>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				// readArray returns a collection that toArray turns into a String[]; passing a
				// zero-length array lets toArray allocate one of the exact size, so a JSON array
				// of three strings yields a String[3].
				obj.clickTracking = ru.valvonex.mapping.JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				// Uses readStringArray rather than the generic readArray, matching the
				// writeStringArray call below.
				obj.clickTracking = ru.valvonex.mapping.Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				// Written with the string-array helper so the read above can rebuild the array in
				// the same form.
				ru.valvonex.mapping.Serializer.writeStringArray(out, obj.clickTracking);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.clickTracking";
			}
		});

		// Boolean stored as a 1 or 0 byte, same as can_skip.
		mMap.put("clicked", new JacksonJsoner.FieldInfoBoolean<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.clicked = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.clicked = in.readByte() == 1;
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeByte(obj.clicked ? (byte) 1 : (byte) 0);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.clicked";
			}
		});

		// Boolean with the same one-byte Parcel encoding; any byte other than 1 reads back as
		// false.
		mMap.put("closeAct", new JacksonJsoner.FieldInfoBoolean<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.closeAct = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.closeAct = in.readByte() == 1;
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeByte(obj.closeAct ? (byte) 1 : (byte) 0);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.closeAct";
			}
		});

		// Single string value, interned on both read paths; it is separate from the px_audit array
		// field further down.
		mMap.put("close_px_audit", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.close_px_audit = jp.getValueAsString();

				if (obj.close_px_audit != null)
				{
					obj.close_px_audit = obj.close_px_audit.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.close_px_audit = in.readString();

				if (obj.close_px_audit != null)
				{
					obj.close_px_audit = obj.close_px_audit.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.close_px_audit);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.close_px_audit";
			}
		});

		// String field with the usual null-guarded intern on both read paths.
		mMap.put("content_type", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.content_type = jp.getValueAsString();

				if (obj.content_type != null)
				{
					obj.content_type = obj.content_type.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.content_type = in.readString();

				if (obj.content_type != null)
				{
					obj.content_type = obj.content_type.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.content_type);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.content_type";
			}
		});

		// Int field; value goes through tryParseInteger on the JSON side and readInt/writeInt on
		// the Parcel.
		mMap.put("duration", new JacksonJsoner.FieldInfoInt<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.duration = ru.valvonex.mapping.JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.duration = in.readInt();
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeInt(obj.duration);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.duration";
			}
		});

		// Array of objects: JSON uses readArray with MediaFile.class, and the Parcel side uses
		// Serializer's typed array pair instead of the string-array helpers.
		mMap.put("files", new JacksonJsoner.FieldInfo<Adv, MediaFile[]>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				// toArray with an empty MediaFile[] produces an array sized to the parsed list,
				// for example two JSON objects give a MediaFile[2].
				obj.files = ru.valvonex.mapping.JacksonJsoner.readArray(jp, node, ru.valvonex.models.files.MediaFile.class).toArray(new MediaFile[0]);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				// Serializer.readArray takes the element class and returns the array directly, so
				// no list-to-array step is needed here.
				obj.files = ru.valvonex.mapping.Serializer.readArray(in, ru.valvonex.models.files.MediaFile.class);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				// The element class given here must match the one used by readArray above so both
				// sides agree on the element layout.
				ru.valvonex.mapping.Serializer.writeArray(out, obj.files, ru.valvonex.models.files.MediaFile.class);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.files";
			}
		});

		// String field with the common interning pattern.
		mMap.put("fiveSecondPoint", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.fiveSecondPoint = jp.getValueAsString();

				if (obj.fiveSecondPoint != null)
				{
					obj.fiveSecondPoint = obj.fiveSecondPoint.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.fiveSecondPoint = in.readString();

				if (obj.fiveSecondPoint != null)
				{
					obj.fiveSecondPoint = obj.fiveSecondPoint.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.fiveSecondPoint);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.fiveSecondPoint";
			}
		});

		// The key is plain "id"; it maps to the int field id and uses the same int handling as
		// campaign_id.
		mMap.put("id", new JacksonJsoner.FieldInfoInt<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.id = ru.valvonex.mapping.JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.id = in.readInt();
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeInt(obj.id);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.id";
			}
		});

		// String field; link and linkText below are separate keys and separate fields.
		mMap.put("link", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.link = jp.getValueAsString();

				if (obj.link != null)
				{
					obj.link = obj.link.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.link = in.readString();

				if (obj.link != null)
				{
					obj.link = obj.link.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.link);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.link";
			}
		});

		// String field with the common interning pattern.
		mMap.put("linkText", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.linkText = jp.getValueAsString();

				if (obj.linkText != null)
				{
					obj.linkText = obj.linkText.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.linkText = in.readString();

				if (obj.linkText != null)
				{
					obj.linkText = obj.linkText.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.linkText);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.linkText";
			}
		});

		// Object field typed as Vast.AdvMediaFile, a different class from the MediaFile used by
		// files; both the JSON and Parcel sides name this nested class explicitly.
		mMap.put("mraidFile", new JacksonJsoner.FieldInfo<Adv, ru.valvonex.models.adv.Vast.AdvMediaFile>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				// Delegates construction of the nested object to readObject with the nested class
				// token.
				obj.mraidFile = ru.valvonex.mapping.JacksonJsoner.readObject(jp, node, ru.valvonex.models.adv.Vast.AdvMediaFile.class);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.mraidFile = ru.valvonex.mapping.Serializer.read(in, ru.valvonex.models.adv.Vast.AdvMediaFile.class);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				ru.valvonex.mapping.Serializer.write(out, obj.mraidFile, ru.valvonex.models.adv.Vast.AdvMediaFile.class);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.mraidFile";
			}
		});

		// String field with the common interning pattern.
		mMap.put("mraidUrl", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.mraidUrl = jp.getValueAsString();

				if (obj.mraidUrl != null)
				{
					obj.mraidUrl = obj.mraidUrl.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.mraidUrl = in.readString();

				if (obj.mraidUrl != null)
				{
					obj.mraidUrl = obj.mraidUrl.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.mraidUrl);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.mraidUrl";
			}
		});

		// Int field read through tryParseInteger and moved on the Parcel with readInt/writeInt.
		mMap.put("order_id", new JacksonJsoner.FieldInfoInt<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.order_id = ru.valvonex.mapping.JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.order_id = in.readInt();
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeInt(obj.order_id);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.order_id";
			}
		});

		// Int field; this class stores whatever value is parsed without checking it against any
		// range.
		mMap.put("percent_to_mark", new JacksonJsoner.FieldInfoInt<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.percent_to_mark = ru.valvonex.mapping.JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.percent_to_mark = in.readInt();
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeInt(obj.percent_to_mark);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.percent_to_mark";
			}
		});

		// String field interned on read.
		mMap.put("phone", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.phone = jp.getValueAsString();

				if (obj.phone != null)
				{
					obj.phone = obj.phone.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.phone = in.readString();

				if (obj.phone != null)
				{
					obj.phone = obj.phone.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.phone);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.phone";
			}
		});

		// String array field handled like clickTracking, with readArray for JSON and the
		// string-array helpers for the Parcel.
		mMap.put("pxVastAudit", new JacksonJsoner.FieldInfo<Adv, String[]>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.pxVastAudit = ru.valvonex.mapping.JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.pxVastAudit = ru.valvonex.mapping.Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				ru.valvonex.mapping.Serializer.writeStringArray(out, obj.pxVastAudit);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.pxVastAudit";
			}
		});

		// Array key px_audit; it differs from close_px_audit and the numbered px_audit_ keys,
		// which hold single strings.
		mMap.put("px_audit", new JacksonJsoner.FieldInfo<Adv, String[]>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.px_audit = ru.valvonex.mapping.JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.px_audit = ru.valvonex.mapping.Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				ru.valvonex.mapping.Serializer.writeStringArray(out, obj.px_audit);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.px_audit";
			}
		});

		// Single string under px_audit_100; the similar key px_audits_100 further down is a
		// String[] with a different handler shape, so the two must not be swapped.
		mMap.put("px_audit_100", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.px_audit_100 = jp.getValueAsString();

				if (obj.px_audit_100 != null)
				{
					obj.px_audit_100 = obj.px_audit_100.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.px_audit_100 = in.readString();

				if (obj.px_audit_100 != null)
				{
					obj.px_audit_100 = obj.px_audit_100.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.px_audit_100);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.px_audit_100";
			}
		});

		// Single string field in the numbered px_audit_ group, interned like the others.
		mMap.put("px_audit_25", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.px_audit_25 = jp.getValueAsString();

				if (obj.px_audit_25 != null)
				{
					obj.px_audit_25 = obj.px_audit_25.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.px_audit_25 = in.readString();

				if (obj.px_audit_25 != null)
				{
					obj.px_audit_25 = obj.px_audit_25.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.px_audit_25);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.px_audit_25";
			}
		});

		// Single string field; its array counterpart is px_audits_50.
		mMap.put("px_audit_50", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.px_audit_50 = jp.getValueAsString();

				if (obj.px_audit_50 != null)
				{
					obj.px_audit_50 = obj.px_audit_50.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.px_audit_50 = in.readString();

				if (obj.px_audit_50 != null)
				{
					obj.px_audit_50 = obj.px_audit_50.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.px_audit_50);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.px_audit_50";
			}
		});

		// Single string field; its array counterpart is px_audits_75.
		mMap.put("px_audit_75", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.px_audit_75 = jp.getValueAsString();

				if (obj.px_audit_75 != null)
				{
					obj.px_audit_75 = obj.px_audit_75.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.px_audit_75 = in.readString();

				if (obj.px_audit_75 != null)
				{
					obj.px_audit_75 = obj.px_audit_75.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.px_audit_75);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.px_audit_75";
			}
		});

		// Single string field using the common null-guarded intern.
		mMap.put("px_audit_click", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.px_audit_click = jp.getValueAsString();

				if (obj.px_audit_click != null)
				{
					obj.px_audit_click = obj.px_audit_click.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.px_audit_click = in.readString();

				if (obj.px_audit_click != null)
				{
					obj.px_audit_click = obj.px_audit_click.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.px_audit_click);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.px_audit_click";
			}
		});

		// Plural key px_audits_100 holds a String[], read and written with the array helpers
		// rather than readString.
		mMap.put("px_audits_100", new JacksonJsoner.FieldInfo<Adv, String[]>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.px_audits_100 = ru.valvonex.mapping.JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.px_audits_100 = ru.valvonex.mapping.Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				ru.valvonex.mapping.Serializer.writeStringArray(out, obj.px_audits_100);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.px_audits_100";
			}
		});

		// String array field in the plural px_audits_ group.
		mMap.put("px_audits_25", new JacksonJsoner.FieldInfo<Adv, String[]>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.px_audits_25 = ru.valvonex.mapping.JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.px_audits_25 = ru.valvonex.mapping.Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				ru.valvonex.mapping.Serializer.writeStringArray(out, obj.px_audits_25);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.px_audits_25";
			}
		});

		// String array field; JSON elements are collected through readArray and copied into a
		// right-sized String[].
		mMap.put("px_audits_50", new JacksonJsoner.FieldInfo<Adv, String[]>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.px_audits_50 = ru.valvonex.mapping.JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.px_audits_50 = ru.valvonex.mapping.Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				ru.valvonex.mapping.Serializer.writeStringArray(out, obj.px_audits_50);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.px_audits_50";
			}
		});

		// String array field using the string-array Parcel pair.
		mMap.put("px_audits_75", new JacksonJsoner.FieldInfo<Adv, String[]>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.px_audits_75 = ru.valvonex.mapping.JacksonJsoner.readArray(jp, node, String.class).toArray(new String[0]);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.px_audits_75 = ru.valvonex.mapping.Serializer.readStringArray(in);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				ru.valvonex.mapping.Serializer.writeStringArray(out, obj.px_audits_75);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.px_audits_75";
			}
		});

		// Object field of type RpcAdvContext, handled through readObject and the typed Serializer
		// read/write pair like advStatistics.
		mMap.put("rpcAdvContext", new JacksonJsoner.FieldInfo<Adv, ru.valvonex.models.rpc.RpcAdvContext>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				// The class token tells readObject which type to build from the parser and node.
				obj.rpcAdvContext = ru.valvonex.mapping.JacksonJsoner.readObject(jp, node, ru.valvonex.models.rpc.RpcAdvContext.class);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.rpcAdvContext = ru.valvonex.mapping.Serializer.read(in, ru.valvonex.models.rpc.RpcAdvContext.class);
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				// Must use the same class as the Serializer.read call above to keep the Parcel
				// layout in step.
				ru.valvonex.mapping.Serializer.write(out, obj.rpcAdvContext, ru.valvonex.models.rpc.RpcAdvContext.class);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.rpcAdvContext";
			}
		});

		// Boolean carried as one byte; the read treats only 1 as true.
		mMap.put("save_show", new JacksonJsoner.FieldInfoBoolean<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.save_show = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.save_show = in.readByte() == 1;
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeByte(obj.save_show ? (byte) 1 : (byte) 0);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.save_show";
			}
		});

		// Int field with the shared int handling.
		mMap.put("sec_to_mark", new JacksonJsoner.FieldInfoInt<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.sec_to_mark = ru.valvonex.mapping.JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.sec_to_mark = in.readInt();
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeInt(obj.sec_to_mark);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.sec_to_mark";
			}
		});

		// Boolean with the same 1/0 byte encoding.
		mMap.put("show_move_adv_site", new JacksonJsoner.FieldInfoBoolean<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.show_move_adv_site = ru.valvonex.mapping.JacksonJsoner.tryParseBoolean(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.show_move_adv_site = in.readByte() == 1;
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeByte(obj.show_move_adv_site ? (byte) 1 : (byte) 0);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.show_move_adv_site";
			}
		});

		// String field; not to be confused with skipTime, which is an int under its own key.
		mMap.put("skipAdd", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.skipAdd = jp.getValueAsString();

				if (obj.skipAdd != null)
				{
					obj.skipAdd = obj.skipAdd.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.skipAdd = in.readString();

				if (obj.skipAdd != null)
				{
					obj.skipAdd = obj.skipAdd.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.skipAdd);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.skipAdd";
			}
		});

		// Int field; a different handler shape from skipAdd even though the names are close.
		mMap.put("skipTime", new JacksonJsoner.FieldInfoInt<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.skipTime = ru.valvonex.mapping.JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.skipTime = in.readInt();
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeInt(obj.skipTime);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.skipTime";
			}
		});

		// Int field read via tryParseInteger for JSON and readInt for the Parcel.
		mMap.put("startTime", new JacksonJsoner.FieldInfoInt<Adv>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.startTime = ru.valvonex.mapping.JacksonJsoner.tryParseInteger(jp);
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.startTime = in.readInt();
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeInt(obj.startTime);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.startTime";
			}
		});

		// String field using the common null-guarded intern on both read paths.
		mMap.put("third_party_adv_xml_link", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.third_party_adv_xml_link = jp.getValueAsString();

				if (obj.third_party_adv_xml_link != null)
				{
					obj.third_party_adv_xml_link = obj.third_party_adv_xml_link.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.third_party_adv_xml_link = in.readString();

				if (obj.third_party_adv_xml_link != null)
				{
					obj.third_party_adv_xml_link = obj.third_party_adv_xml_link.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.third_party_adv_xml_link);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.third_party_adv_xml_link";
			}
		});

		// String field with the common interning pattern.
		mMap.put("title", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.title = jp.getValueAsString();

				if (obj.title != null)
				{
					obj.title = obj.title.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.title = in.readString();

				if (obj.title != null)
				{
					obj.title = obj.title.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.title);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.title";
			}
		});

		// String field; interning suits values that repeat across many Adv objects, since they
		// then share one instance.
		mMap.put("type", new JacksonJsoner.FieldInfo<Adv, String>()
		{
			@Override
			public void read(Adv obj, com.fasterxml.jackson.core.JsonParser jp, com.fasterxml.jackson.databind.JsonNode node) throws IOException
			{
				obj.type = jp.getValueAsString();

				if (obj.type != null)
				{
					obj.type = obj.type.intern();
				}
			}

			@Override
			public void read(Adv obj, Parcel in)
			{
				obj.type = in.readString();

				if (obj.type != null)
				{
					obj.type = obj.type.intern();
				}
			}

			@Override
			public void write(Adv obj, Parcel out)
			{
				out.writeString(obj.type);
			}

			@Override
			public java.lang.String getName()
			{
				return "ru.valvonex.models.adv.Adv.type";
			}
		});

	}

	/**
	 * Returns a fixed constant and does no computation, so every call on any instance yields the
	 * same value.
	 */
	@Override
	public int getCurrentVersion()
	{
		// The number is a literal with no derivation in this class; any change to it must be made
		// here by hand.
		return 130978887;
	}
}
