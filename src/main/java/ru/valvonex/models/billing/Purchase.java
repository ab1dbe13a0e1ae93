/*
 * Wraps one purchase record given as a JSON string plus its signature. The constructor parses the
 * JSON with org.json, keeps the raw text and the signature, and copies the order, product, payload
 * and token fields. Missing keys become empty strings through optString, and the token falls back
 * to "purchaseToken" when "token" is absent. Malformed JSON makes the constructor throw
 * JSONException.
 */
package ru.valvonex.models.billing;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public static final String USER_ID = "user_id";
    public static final String PRODUCT_ID = "product_identifier";
    public static final String CONTENT_ID = "content_id";
    public static final String APP_VERSION = "app_version";

    public final String ItemType;
    public final String DeveloperPayload;
    public final String Token;
    public final String OriginalJson;
    public final String Signature;
    public final String OrderId;
    public final String ProductId;

    public Purchase(final String itemType, final String jsonPurchaseInfo, final String signature) throws JSONException {
        ItemType = itemType;
        this.Signature = signature;
        this.OriginalJson = jsonPurchaseInfo;
        final JSONObject o = new JSONObject(OriginalJson);
        OrderId = o.optString("orderId");
        ProductId = o.optString("productId");
        DeveloperPayload = o.optString("developerPayload");
        Token = o.optString("token", o.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + ItemType + "):" + OriginalJson;
    }
}
