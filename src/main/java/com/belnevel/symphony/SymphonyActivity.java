/*
 * An activity that counts its resumed instances, remembers the most recently created one, and
 * routes onActivityResult callbacks. Each result is first matched against pending in-app purchases
 * registered by request code through AddBuyingProduct. A matched result is validated and recorded
 * either as a ProductBought or as a failed product id, and callers later drain these one at a
 * time, newest first. Results that match no pending purchase go to the superclass, then either to
 * the waiting MailComposer or to the active Facebook session.
 */
package com.belnevel.symphony;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.InputQueue;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SymphonyActivity extends Activity {	
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "SymphonyJava";
	
	static {
		// Lifts every StrictMode thread-policy restriction for the thread that initializes this
		// class, so disk or network access on that thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
    
	/**
	 * Count of instances currently between onResume and onPause: it rises in onResume and falls in
	 * onPause, so it is 0 when none is in the foreground.
	 */
	private static int mNumRunnigActivities = 0;
	/**
	 * Set to each instance as its onCreate runs, so it holds the most recently created one even if
	 * that one has since paused.
	 */
	private static SymphonyActivity mLastCreatedActivity = null;
	
	private MailComposer mMailComposer = null;
	
	@SuppressWarnings("unused")
	private InputQueue mInputQueue = null;
	
	public View getGLView() {
		return null;
	}
	
	public View getVideoView() {
		return null;
	}
	
	/**
	 * Returns null here. TextInput adds its EditText to whatever this returns and later removes
	 * it, so an activity hosting a TextInput needs to return a RelativeLayout or FrameLayout.
	 */
	public ViewGroup getMainLayout() {
		return null;
	}
	
	/**
	 * TextInput calls this on the UI thread after removing its EditText from the main layout; it
	 * does nothing here.
	 */
	public void onEditTextRemoved() {
	}
		
	///////////////
	// In-Apps     
	
	// Sorted map, looked up by request code.
	
	public void AddBuyingProduct(int requestCode, BuyingProduct buyingProduct) {		
		Log.d("SymphonyJava", String.format("AddBuyingProduct with request %d", requestCode));
		Log.d("SymphonyJava", String.format("AddBuyingProduct with developerPayload %s", buyingProduct.getDeveloperPayload()));
		// The TreeMap is keyed by request code, so registering a second product under the same
		// code replaces the first.
		mBuyingRequests.put(new Integer(requestCode), buyingProduct);
	}
	
	int getNumProductsBought () {
		return mBoughtProducts.size();
	}
	
	/**
	 * Takes from the end of the list, so products come out newest first: after A then B are
	 * bought, the first call returns B, the next A, then null.
	 */
	public ProductBought getProductBoughtAndRemove () {
		return mBoughtProducts.size() == 0 ? null : mBoughtProducts.remove(mBoughtProducts.size() - 1);
	}
	
	int getNumBuyingsFailed() {
		return mBuyingFailed.size();
	}
	
	/**
	 * Drains newest first, like getProductBoughtAndRemove, returning the product id of a failed
	 * purchase or null when none is left.
	 */
	public String getBuyingFailedAndRemove() {
		return mBuyingFailed.size() == 0 ? null : mBuyingFailed.remove(mBuyingFailed.size() - 1);
	}
	
	/**
	 * Purchases awaiting an activity result; processIntentAsPurchase removes an entry as soon as
	 * its request code arrives.
	 */
	private Map<Integer, BuyingProduct> mBuyingRequests = new TreeMap<Integer, BuyingProduct>();
	/**
	 * Validated purchases, and below them the product ids of failed ones, both filled by
	 * processIntentAsPurchase and emptied through the getters above.
	 */
	private ArrayList<ProductBought> mBoughtProducts = new ArrayList<ProductBought>();
	private ArrayList<String> mBuyingFailed = new ArrayList<String>();
	
	// Mail Composer
	
	public void startWaitingMailComposerResult(MailComposer mailComposer) {
		// Only one composer waits at a time: a second call replaces the first, and
		// onActivityResult clears it after notifying it.
		mMailComposer = mailComposer;
	}
	
	/////////////////////
	// Activity Lifecycle
	
	public static int getNumRunnigActivities() {
		return mNumRunnigActivities;
	}
	
	public static SymphonyActivity getLastCreated() {
		return mLastCreatedActivity;
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLastCreatedActivity = this;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		mNumRunnigActivities++;
		
		OSNotifications.clearReceivedNotifications(this);
		
	    super.onResume();
	}	
	
	@Override
	protected void onPause() {
		mNumRunnigActivities--;
		super.onPause();
	}	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
									
		// A result that matches a pending purchase is consumed there, whatever its outcome. Only
		// unmatched results reach the superclass, the mail composer or Facebook.
		if (!processIntentAsPurchase (requestCode, resultCode, data)) {			
			super.onActivityResult(requestCode, resultCode, data);
	
			// The composer is notified once and then dropped, so a repeated result with this code
			// does nothing.
			if (requestCode == MailComposer.REQUEST_CODE) {
				if (mMailComposer != null) {
					mMailComposer.OnMailComposingFinished();
					mMailComposer = null;
				}
			} else {
				// Facebook
				Session facebookSession = Session.getActiveSession();
		        // Any other request code goes to the active Facebook session, if there is one.
		        if (facebookSession != null) {
		        	facebookSession.onActivityResult(this, requestCode, resultCode, data);
		        } 
			}
		}
	}
	
    /**
     * Returns false only when no pending purchase has this request code. Otherwise it records
     * exactly one outcome, either one ProductBought or one failed product id, and returns true.
     */
    private boolean processIntentAsPurchase (int requestCode, int resultCode, Intent data) {		
		// Removing the entry first means each request code is handled once; a second result with
		// the same code falls through to the non-purchase path.
		BuyingProduct buyingProduct = mBuyingRequests.remove(requestCode);
		if (buyingProduct == null) {
			// This isn't a purchase request apparently
			
			Log.d("SymphonyJava", "No request code!!!");
			
			return false;
		}
		
		Log.d("SymphonyJava", String.format("BuyingRequests size: %d", mBuyingRequests.size()));
		
		String productId = buyingProduct.getProductId();
		
		// A null intent counts as a failed purchase of the registered product.
		if (data == null) {
			Log.d("SymphonyJava", "No data!!!");
	        
			mBuyingFailed.add(productId);
			
			return true;
		}
		else {
			Log.d("SymphonyJava", String.format("Done for request code: %d", requestCode));
		}		
        
        int responseCode = 0;
        try {
        	// A missing extras bundle, or a response code of an unexpected type, surfaces here as
        	// a RuntimeException and is recorded as a failure.
        	responseCode = getResponseCodeFromIntent(data);
        } catch (RuntimeException e) {
        	mBuyingFailed.add(productId);
        	
            return true;
        }
        
        // Any non-zero store response is a failure; InAppStoreConstants only supplies the text for
        // the log.
        if (responseCode != 0) {
            Log.d("SymphonyJava", String.format("Bad response code: %s", InAppStoreConstants.getResponseDesc(responseCode)));
            
            mBuyingFailed.add(productId);
            
            return true;
        }
        
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        Log.d("SymphonyJava", String.format("purchaseData: %s", purchaseData));
        Log.d("SymphonyJava", String.format("dataSignature: %s", dataSignature));
                
        // This is reached only with responseCode 0, so the branch fails the purchase when the
        // activity result is anything but RESULT_OK, for example RESULT_CANCELED.
        if (resultCode != RESULT_OK || responseCode != 0) {
            Log.d("SymphonyJava", "Bad result code and response code");
            
            mBuyingFailed.add(productId);
            
            return true;
        }
        
        // Both strings are passed into ProductBought, so a missing one fails the purchase.
        if (purchaseData == null || dataSignature == null) {
            Log.d("SymphonyJava", "Bad purchaseData or dataSignature");
            
            mBuyingFailed.add(productId);
            
            return true;
        }
        
        try {
            JSONObject purchaseJson = new JSONObject(purchaseData);
            String orderId = purchaseJson.optString("orderId");
            String developerPayload = purchaseJson.optString("developerPayload");
            // Reads the token from "token" and falls back to "purchaseToken"; optString yields an
            // empty string when a key is absent.
            String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
            
			// The payload in the returned JSON must equal the one stored by AddBuyingProduct. For
			// example, a stored "abc" against a returned "abd" fails, and an absent payload reads
			// as empty, so it matches only an empty stored payload.
			if (!developerPayload.equals(buyingProduct.getDeveloperPayload())) {
				mBuyingFailed.add(productId);
				return true;
			}
            
            mBoughtProducts.add(new ProductBought(productId, orderId, purchaseToken, 
            		developerPayload, purchaseData, dataSignature));
            
            Log.d("SymphonyJava", "Product bought");
            Log.d("SymphonyJava", "productId: " + productId);
            Log.d("SymphonyJava", "orderId: " + orderId);
            Log.d("SymphonyJava", "purchaseToken: " + purchaseToken);
            Log.d("SymphonyJava", "developerPayload: " + developerPayload);
        }
        catch (JSONException e) {
        	// Unparsable purchase JSON is a failure, but the method still returns true because the
        	// request code did belong to a purchase.
        	mBuyingFailed.add(productId);
        }
        
    	return true;
	}
    
    private int getResponseCodeFromIntent(Intent intent) {
        // A missing RESPONSE_CODE is read as 0, meaning success; a Long is narrowed to int, and
        // any other type throws to the caller.
        Object responseCode = intent.getExtras().get("RESPONSE_CODE");
        if (responseCode == null) {
            return 0;
        } else if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        } else {
            throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
        }
    }
}
