// Stand-in for the in-app billing helper and the store behind it, which no registry serves here.
// The store lists products with prices (sListing), keeps the player's unconsumed purchases (sOwned)
// and answers every purchase unpaid; only a test sets sPaid.
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

	public static final Map<String, String> sListing = new HashMap<>();
	public static final List<Purchase> sOwned = new ArrayList<>();
	public static boolean sPaid = false;

	private final Context mContext;
	private int mRequestCode;
	private Purchase mPending;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * The key is ignored, so no purchase signature is checked here, unlike the real helper.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Reports success at once on the caller's thread; the real helper first binds to the store's
	 * billing service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (Purchase purchase : sOwned) {
			inventory.mPurchaseMap.put(purchase.getSku(), purchase);
		}
		for (String sku : moreSkus) {
			if (querySkuDetails && sListing.containsKey(sku)) inventory.mSkuMap.put(sku, new SkuDetails(sListing.get(sku)));
		}
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mPending = new Purchase(mContext.getPackageName(), sku, UUID.randomUUID().toString(), extraData);
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (listener == null || requestCode != mRequestCode) return false;
		mPurchaseListener = null;
		boolean paid = sPaid && resultCode == Activity.RESULT_OK;
		if (paid) sOwned.add(mPending);
		listener.onIabPurchaseFinished(new IabResult(paid ? 0 : 1, paid ? "Paid" : "Purchase not paid"), paid ? mPending : null);
		return true;
	}

	/**
	 * Calls back synchronously; the real helper consumes on a background thread and answers later.
	 */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean owned = sOwned.remove(purchase);
		listener.onConsumeFinished(purchase, owned ? new IabResult(0, "Consumed") : new IabResult(8, "Item not owned"));
	}

	public void dispose() {
		mPurchaseListener = null;
	}

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
}
