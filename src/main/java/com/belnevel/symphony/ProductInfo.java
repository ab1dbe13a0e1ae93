/*
 * Read-only record of one product's id, price, title and description, each stored as given by the
 * constructor and returned unchanged by its getter.
 */
package com.belnevel.symphony;

class ProductInfo {

	private String mProductId;
	private String mPrice;
	private String mTitle;
	private String mDescription;
	
	public ProductInfo(String productId, String price, String title, String description) {
		super();
		this.mProductId = productId;
		this.mPrice = price;
		this.mTitle = title;
		this.mDescription = description;
	}

	public String getProductId() {
		return this.mProductId;
	}

	public String getPrice() {
		return this.mPrice;
	}

	public String getTitle() {
		return this.mTitle;
	}

	public String getDescription() {
		return this.mDescription;
	}
	
}
