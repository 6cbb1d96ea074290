/*
 * Runs in-app purchases of the consumable SKUs in Constants.TDGC_CHIPS_SKUS through IabHelper and
 * reports outcomes to native code by SKU index. sPrepareProducts creates the helper on the UI
 * thread and starts setup. After a successful setup it queries the inventory, and the inventory
 * listener consumes the first leftover purchase. sBuyPackage launches the purchase flow; the
 * purchase listener hands a matching purchase to sConsumeCurrentPurchase, and the consume listener
 * calls nativeFinishPurchasing. All state is static and shared by these listeners. onDestroy
 * disposes of the helper and nulls it, which each listener checks before going on.
 */
package com.welnevel.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;
import com.android.util.SkuDetails;
import com.welnevel.common.constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.cocos2dx.cpp.AppActivity;

/**
 * Instances exist only so native methods can be called on the singleton and so activity results
 * can be forwarded; all data lives in static fields.
 */
public class TDGInAppHelper {
	
	// Debug tag, for logging
    private final static String TAG = "Lines 98";

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Read once, in the static initializer when the class is first used, and never refreshed.
     * sBuyPackage casts it to Activity, and dialogs and toasts are built on it.
     */
    static Context context = null;
    
    public static IabHelper sInAppHelper = null;
    
    private static TDGInAppHelper instance = null;
    
    private static String sDeveloperPayload = "tdg";
    
    private static boolean isCompleteLoadPrices = false;
    
    private  TDGInAppHelper(){
    	isCompleteLoadPrices = false;
    }
    
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    private static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    
    /**
     * Hand-off slot between the listeners and sConsumeCurrentPurchase. The consume Runnable reads
     * it when it runs, so it consumes whatever purchase is stored at that moment.
     */
    static Purchase currentPurchase = null;
    
    protected static final String URI_SERVER_VERIFY = "http://192.168.1.102:8080/IAppBilling/InAppServlet";
    
   
    public static TDGInAppHelper getInstance(){
		if(instance == null){
			// The second check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (TDGInAppHelper.class) {
				if(instance == null){
					instance = new TDGInAppHelper();
				}
			}
		}
		return instance;
	}
	
	static{
		context = AppActivity.getContext();
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				Log.d(TAG, "Query inventory finished.");
				
				
				// onDestroy may have disposed of the helper while the query was running.
				if (sInAppHelper == null) {
					Log.d(TAG, "Query inventory is null");
					return;
				}
				
				if (result.isFailure()) {
					Log.d(TAG, "Failed to query inventory: " + result);
					return;
				}
				Log.d(TAG, "Query inventory was successful.");
				
				for(int i = 0; i < Constants.TDGC_CHIPS_SKUS.length; i++){
					SkuDetails skuDetails= inventory.getSkuDetails(Constants.TDGC_CHIPS_SKUS[i]);
					if(skuDetails != null){
						Log.d(TAG,Constants.TDGC_CHIPS_SKUS[i] + " Price: "+skuDetails.getPrice());
					}
				}
								
				// Consume the first pending purchase left over in the inventory
				for(int i = 0; i < Constants.TDGC_CHIPS_SKUS.length; i++){
					// Only the first SKU in array order with a pending purchase is consumed per
					// query. Any other leftover purchase waits for a later query.
					Purchase pendingPurchase = inventory.getPurchase(Constants.TDGC_CHIPS_SKUS[i]);
					if(pendingPurchase != null){
						currentPurchase = pendingPurchase;
						sConsumeCurrentPurchase();
						break;
					}
				}
				
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
			}
		};

		// Callback for when a purchase is finished
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
				
				if (sInAppHelper == null){
					AppActivity.getInstance().runOnUiThread(new Runnable() {
						public void run() {
							getInstance().nativeCancelPurchasing();
						}
					});
					return;
				}
					
				
				
				// A failed result and a null purchase both end the same way: the native side is
				// told the purchase was cancelled.
				if(result.isFailure()  || purchase == null )
				{
					AppActivity.getInstance().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							getInstance().nativeCancelPurchasing();
						}
					});
					
					return;
					
				}
				
				Log.d(TAG,"Purchase getPackageName: " + purchase.getPackageName() +
						", getSku: " + purchase.getSku() + ", order id: "
						+ purchase.getOrderId());
				
								
				Log.d(TAG, "Purchase successful.");
				
				// Cleared first, so a purchase whose SKU is not in the list leaves nothing to
				// consume, and the native side then gets no callback at all.
				currentPurchase = null;
				for (int i = 0; i < Constants.TDGC_CHIPS_SKUS.length; i++) {
					// item was purchased
					if (purchase.getSku().equals(Constants.TDGC_CHIPS_SKUS[i])) {						
						currentPurchase = purchase;
						sConsumeCurrentPurchase();
					}
				}
			}
		};
		
		
		// Called when consumption is complete
        mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
				
				if (sInAppHelper == null){
					// After disposal, the native side receives -1 instead of a SKU index. This
					// call is made directly, not posted to the UI thread.
					getInstance().nativeFinishPurchasing(-1);
					return;
				}
					
				
                if (result.isSuccess()) {
                    Log.d(TAG, "Consumption successful. Provisioning.");
                    saveData();
                }
                else {
                    // A failed consume shows an alert, but the native callback below still runs
                    // with the SKU's index.
                    complain("Error while consuming: " + result);
                }

                Log.d(TAG, "End consumption flow.");
                
                // Report the index of the consumed SKU to the native side
                AppActivity.getInstance().runOnUiThread(new Runnable() {
                	public void run() {
                		 // The index is the purchase's position in TDGC_CHIPS_SKUS, the same index
                		 // sBuyPackage takes. For example, buying package 2 reports 2 once it is
                		 // consumed.
                		 for (int i = 0; i < Constants.TDGC_CHIPS_SKUS.length; i++) {
                			if (purchase.getSku().equals(Constants.TDGC_CHIPS_SKUS[i])) {
                				getInstance().nativeFinishPurchasing(i);
                				break;
                			}
                		}
                		
                	}
                });
			}
		};
	}
	

	public static void sPrepareProducts(){		
		// Only the first call creates a helper; later calls do nothing until onDestroy nulls it.
		if(sInAppHelper == null){
			Log.d(TAG, "Creating IAB helper.");
			AppActivity.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					sInAppHelper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
					
					// enable debug logging (for a production application, you should set this to false).
		            sInAppHelper.enableDebugLogging(true);
		            
		            // Start setup. This is asynchronous and the specified listener
		            // will be called once setup completes.
		            Log.d(TAG, "Starting setup.");
		            sInAppHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						
						@Override
						public void onIabSetupFinished(IabResult result) {
							Log.d(TAG, "Setup finished.");
							
							// On a failed setup the helper stays non-null, so later calls to
							// sPrepareProducts do not retry.
							if (!result.isSuccess()) {
								Log.d(TAG, "Setup failed!");
								return;
							}
							
							// Have we been disposed of in the meantime? If so, quit.
			                if (sInAppHelper == null) {
			                	Log.d(TAG, "Setup failed!");
			                	return; 
			                }
							
							// IAB is fully set up. Now, let's get an inventory of stuff we own.
			                Log.d(TAG, "Setup successful. Querying inventory.");
						
			                ArrayList<String> moreSkus = new ArrayList<String>();
			                moreSkus.addAll(Arrays.asList(Constants.TDGC_CHIPS_SKUS));
							
							// Passing true asks for item details along with owned purchases, which
							// is where the inventory listener reads prices.
							sInAppHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);
						}
					});
		            
				}
			});			
		}
		
	}

	public static void sBuyPackage(int package_id){
		// Each purchase gets the current time as its payload. verifyDeveloperPayload compares
		// against this latest value only.
		sDeveloperPayload = (new Date()).toString();
						 
		// package_id indexes the SKU array directly; a value outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException. It also needs sInAppHelper to have been created by
		// sPrepareProducts.
		sInAppHelper.launchPurchaseFlow((Activity) context, Constants.TDGC_CHIPS_SKUS[package_id], RC_REQUEST, 
		        mPurchaseFinishedListener, sDeveloperPayload);		
	}
	
	
	public static void sConsumeCurrentPurchase(){
		if(currentPurchase != null){
			Log.d(TAG, "sConsumeCurrentPurchase: " + currentPurchase.getPackageName());
			AppActivity.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// currentPurchase is read here, when the Runnable runs, not when it was
					// scheduled.
					sInAppHelper.consumeAsync(currentPurchase, mConsumeFinishedListener);
				}
			});
		}
	}
		
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Activity results that arrive after disposal, or before the helper exists, are ignored.
        if (sInAppHelper == null) return;
        sInAppHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /** Verifies the developer payload of a purchase. */
    private static boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // Throws NullPointerException if the purchase carries a null payload.
        return payload.equals(sDeveloperPayload);
    }
    

	// We're being destroyed. It's important to dispose of the helper here!
    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (sInAppHelper != null) {
        	sInAppHelper.dispose();
        	// Nulling the field is what the listeners check to stop after disposal, and it lets
        	// sPrepareProducts build a new helper.
        	sInAppHelper = null;
        }
    }

    static void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    public static void alert(String message) {
        // The dialog is built on the static context captured at class load.
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    static void saveData() {
      
    }
    
    public static void toastComplain(String str){
    	Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }
    
    /**
     * These three methods are implemented in native code and bound to this class through JNI.
     * nativeFinishPurchasing receives a SKU index, or -1 after disposal.
     */
    final native void nativeCancelPurchasing();
    
    final native void nativeFinishPurchasing(int iap_id);
    
    private native void nativeUpdateIsGotPrice(boolean isGotPrice);
    
    /**
     * Returns null until the UI-thread step of sPrepareProducts has run, and again after
     * onDestroy.
     */
    public static IabHelper getIabHelper(){
    	return sInAppHelper;
    }
    
   
}
