package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the store app's billing service (the store is not rebuilt). It sells the products
 * it is given, and answers unpaid: nothing is ever bought, a purchase screen ends cancelled
 * (RESPONSE_CODE 1), and the purchases list is empty.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {

    public static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";

    private final Context mContext;
    private final Map<String, JSONObject> mProducts = new LinkedHashMap<>();

    public BillingServiceStandIn(Context context) {
        mContext = context;
    }

    public void addProduct(String sku, String price, String title, String description) {
        try {
            // The store's details also carry fields such as price_amount_micros and
            // price_currency_code; these hold only the five fields set here.
            mProducts.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                    .put("price", price).put("title", title).put("description", description));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            answer.putInt("RESPONSE_CODE", 5);
            return answer;
        }
        for (String sku : skus) {
            JSONObject product = mProducts.get(sku);
            if (product != null) {
                details.add(product.toString());
            }
        }
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!mProducts.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 4);
            return answer;
        }
        // The store's buy intent opens its own purchase screen, but this one opens an activity for
        // ACTION_BUY in the calling package, so that app must handle the action; sku.hashCode
        // gives each SKU its own request code.
        Intent buy = new Intent(ACTION_BUY).setPackage(packageName)
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, sku.hashCode(), buy, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** What the purchase screen answers: the user did not pay. */
    public Intent purchaseResult(Intent buy) {
        return new Intent().putExtra("RESPONSE_CODE", 1);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }
}
