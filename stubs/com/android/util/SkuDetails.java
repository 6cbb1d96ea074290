// Stand-in for the billing helper's product details.
package com.android.util;

public class SkuDetails {

	private final String mPrice;

	public SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
