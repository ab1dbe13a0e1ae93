/*
 * Binds the four JSON keys of a ProductOptions object to handlers that move each field between
 * JSON, a ProductOptions instance and a Parcel. fill registers one anonymous field-info per key.
 * Each handler reads its field from the current Jackson parser position or from a Parcel, writes
 * it to a Parcel, and returns a class-qualified name. create and createArray hand out a fresh
 * ProductOptions or a ProductOptions array of the requested size. Three of the fields are arrays
 * of nested billing models and one is a single nested object.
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
import ru.valvonex.models.billing.PriceRanges;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.PurchaseOption;

public final class ProductOptionsObjectMap extends JacksonJsoner.ObjectMap<String,JacksonJsoner.IFieldInfo> {

	/**
	 * The cls argument is ignored and a ProductOptions is always built; the cast is unchecked, so
	 * a caller expecting another type fails only where it uses the result.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T create(Class<T> cls) {
		return (T)new ProductOptions();
	}

	/**
	 * Size 0 gives an empty ProductOptions array, and a negative size throws
	 * NegativeArraySizeException.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T[] createArray(int size) {
		return (T[])new ru.valvonex.models.billing.ProductOptions[size];
	}

	/**
	 * Fixed constant; each map class in this package returns its own value.
	 */
	public final int getCurrentVersion() {
		return -2105821965;
	}

	/**
	 * Keys are the JSON field names and each of the four is put once; putting a key again would
	 * replace the earlier handler.
	 */
	@SuppressWarnings("unchecked")
	public final void fill(Map mMap) {
		mMap.put("pending_purchases", new JacksonJsoner.FieldInfo<ProductOptions,ru.valvonex.models.billing.IviPurchase[]>() {
			public final void read(ProductOptions input, JsonParser jp, JsonNode node) throws IOException {
				// toArray with an empty IviPurchase array fixes the element type, so the field
				// gets an IviPurchase[] rather than Object[].
				input.pending_purchases = JacksonJsoner.readArray(jp,node,ru.valvonex.models.billing.IviPurchase.class).toArray(new ru.valvonex.models.billing.IviPurchase[0]);
			}
			public final void read(ProductOptions input, Parcel ba) {
				// Parcel reading pairs with Serializer.writeArray below using the same element
				// class, so changing one side means changing the other, or stored records stop
				// reading back.
				input.pending_purchases = Serializer.readArray(ba, ru.valvonex.models.billing.IviPurchase.class);
			}
			public final void write(ProductOptions out, Parcel ba) {
				Serializer.writeArray(ba, out.pending_purchases, ru.valvonex.models.billing.IviPurchase.class);
			}
			public final String getName() {
				return "ru.valvonex.models.billing.ProductOptions.pending_purchases";
			}
		});
		// Unlike the other three keys this one holds a single nested object, so readObject, read
		// and write replace the array variants.
		mMap.put("price_ranges", new JacksonJsoner.FieldInfo<ProductOptions,ru.valvonex.models.billing.PriceRanges>() {
			public final void read(ProductOptions input, JsonParser jp, JsonNode node) throws IOException {
				input.price_ranges = JacksonJsoner.readObject(jp,node,ru.valvonex.models.billing.PriceRanges.class);
			}
			public final void read(ProductOptions input, Parcel ba) {
				input.price_ranges = Serializer.read(ba, ru.valvonex.models.billing.PriceRanges.class);
			}
			public final void write(ProductOptions out, Parcel ba) {
				Serializer.write(ba, out.price_ranges, ru.valvonex.models.billing.PriceRanges.class);
			}
			public final String getName() {
				return "ru.valvonex.models.billing.ProductOptions.price_ranges";
			}
		});
		mMap.put("purchase_options", new JacksonJsoner.FieldInfo<ProductOptions,ru.valvonex.models.billing.PurchaseOption[]>() {
			public final void read(ProductOptions input, JsonParser jp, JsonNode node) throws IOException {
				input.purchase_options = JacksonJsoner.readArray(jp,node,ru.valvonex.models.billing.PurchaseOption.class).toArray(new ru.valvonex.models.billing.PurchaseOption[0]);
			}
			public final void read(ProductOptions input, Parcel ba) {
				input.purchase_options = Serializer.readArray(ba, ru.valvonex.models.billing.PurchaseOption.class);
			}
			public final void write(ProductOptions out, Parcel ba) {
				Serializer.writeArray(ba, out.purchase_options, ru.valvonex.models.billing.PurchaseOption.class);
			}
			public final String getName() {
				return "ru.valvonex.models.billing.ProductOptions.purchase_options";
			}
		});
		// Same element type as pending_purchases, but filled into its own field under its own key.
		mMap.put("purchases", new JacksonJsoner.FieldInfo<ProductOptions,ru.valvonex.models.billing.IviPurchase[]>() {
			public final void read(ProductOptions input, JsonParser jp, JsonNode node) throws IOException {
				input.purchases = JacksonJsoner.readArray(jp,node, ru.valvonex.models.billing.IviPurchase.class).toArray(new ru.valvonex.models.billing.IviPurchase[0]);
			}
			public final void read(ProductOptions input, Parcel ba) {
				input.purchases = Serializer.readArray(ba, ru.valvonex.models.billing.IviPurchase.class);
			}
			public final void write(ProductOptions out, Parcel ba) {
				Serializer.writeArray(ba, out.purchases, ru.valvonex.models.billing.IviPurchase.class);
			}
			public final String getName() {
				return "ru.valvonex.models.billing.ProductOptions.purchases";
			}
		});
	}

}
