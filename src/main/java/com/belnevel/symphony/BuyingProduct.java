/*
 * Holds the product id and developer payload that InAppStore.buyProduct records with the activity
 * under a request code when a purchase starts.
 */
package com.belnevel.symphony;

class BuyingProduct {
    private String mProductId;
    private String mDeveloperPayload;

    BuyingProduct(String productId, String developerPayload)
    {
        mProductId = productId;
        mDeveloperPayload = developerPayload;
    }

    String getProductId()
    {
        return mProductId;
    }

    String getDeveloperPayload()
    {
        return mDeveloperPayload;
    }
}
