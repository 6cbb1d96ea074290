// Stand-in for the billing helper's purchase.
package com.android.util;

public class Purchase {

	private final String mPackageName, mSku, mOrderId, mDeveloperPayload;

	/**
	 * Takes the fields directly; the real class parses the store's JSON receipt.
	 */
	public Purchase(String packageName, String sku, String orderId, String developerPayload) {
		mPackageName = packageName;
		mSku = sku;
		mOrderId = orderId;
		mDeveloperPayload = developerPayload;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
