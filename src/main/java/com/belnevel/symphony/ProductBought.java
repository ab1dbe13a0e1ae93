/*
 * Holds the six strings that describe one completed purchase: product id, order id, purchase
 * token, developer payload, raw purchase data and its signature. The constructor sets them once,
 * stores them as given without checks, and they are only read through package-private getters.
 */
package com.belnevel.symphony;

class ProductBought {

	private String mProductId;
	private String mOrderId;
	private String mPurchaseToken;
	private String mDeveloperPayload;
	private String mPurchaseData;
	private String mPurchaseSignature;
	
	public ProductBought(String productId, String orderId, String purchaseToken,
			String developerPayload, String purchaseData, String purchaseSignature) {
		super();
		this.mProductId = productId;
		this.mOrderId = orderId;
		this.mPurchaseToken = purchaseToken;
		this.mDeveloperPayload = developerPayload;
		this.mPurchaseData= purchaseData;
		this.mPurchaseSignature = purchaseSignature;
	}

	String getProductId() {
		return this.mProductId;
	}

	String getOrderId() {
		return this.mOrderId;
	}

	String getPurchaseToken() {
		return this.mPurchaseToken;
	}

	String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	String getPurchaseData() {
		return mPurchaseData;
	}

	String getPurchaseSignature() {
		return mPurchaseSignature;
	}

	
	
}
