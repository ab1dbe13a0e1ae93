/*
 * Wraps the store app's in-app billing service: create binds to it, the connection callbacks keep
 * the returned interface, and the query methods call it with billing API version 3. Callers must
 * call create and wait for the connection before fetchProductInfo, buyProduct or restoreProducts,
 * which throw InAppException while mIsCreated is false. buyProduct launches the purchase screen
 * through the SymphonyActivity and records the product there under the request code, so the result
 * comes back through that activity. destroy unbinds and resets state, and create calls it first so
 * at most one binding is held.
 */
package com.belnevel.symphony;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppStore {

    private static final String LOG_TAG = "SymphonyJava";

    public static final String ITEM_TYPE_INAPP = "inapp";

    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";

    /**
     * Set by the connection callbacks and cleared by destroy.
     */
    private ServiceConnection mServiceConn = null;
    private SymphonyActivity mActivity = null;
    private boolean mIsCreated = false;

    private IInAppBillingService mService = null;

    public InAppStore(SymphonyActivity activity)
    {
        mActivity = activity;
    }

    /**
     * Binding is asynchronous: mService is still null when this returns and is filled later when
     * onServiceConnected runs on the main thread.
     */
    public void create()
    {
        destroy();
        Log.d(LOG_TAG, "create 1");

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(LOG_TAG, "Service Off");
                synchronized (this)
                {
                    // Marked created even on disconnect, so later calls fail with Service is not
                    // available rather than Service is not created.
                    mIsCreated = true;
                    mService = null;
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(LOG_TAG, "Service On");

                synchronized (this)
                {
                    mIsCreated = true;
                    // asInterface wraps the binder; if this yields null, queries fail with Service
                    // is not available.
                    mService = IInAppBillingService.Stub.asInterface(service);
                    if (mService != null)
                        Log.d(LOG_TAG, "Service OK");
                    else
                        Log.d(LOG_TAG, "Service Error");
                }
            }
        };

        Log.d(LOG_TAG, "create 2");
        // setPackage limits the bind intent to the store app's package.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        Log.d(LOG_TAG, "create 3");
    }

    /**
     * Returns false until a connection callback has run, while the service is null, or when the
     * check throws RemoteException; only response 0 from isBillingSupported for version 3 and type
     * inapp counts as enabled.
     */
    public boolean isStoreEnabled()
    {
        boolean isEnabled = false;

        synchronized (this)
        {
            if (!mIsCreated) return false;
        }

        if (mService != null)
        {
            try
            {

                int response = mService.isBillingSupported(3, mActivity.getPackageName(), "inapp");
                if (response == 0)
                    isEnabled = true;
            }
            catch (RemoteException e)
            {
            }
        }
        return isEnabled;
    }

    /**
     * Queries details for one id and returns the entry whose productId matches. Throws
     * InAppException when not created, unavailable, on a nonzero RESPONSE_CODE, unparsable JSON or
     * no match; a RemoteException from the service call passes to the caller.
     */
    public ProductInfo fetchProductInfo(String productId) throws RemoteException, InAppException
    {
        Log.d(LOG_TAG, "fetchProductInfo 1");
        
        synchronized (this)
        {
            if (!mIsCreated) throw new InAppException("Service is not created");
        }

        if (mService == null)  throw new InAppException("Service is not available");

        ArrayList<String> skuList = new ArrayList<String> ();
        skuList.add(productId);
		Log.d(LOG_TAG, "fetchProductInfo 2");

        Bundle skuDetails, querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);

		Log.d(LOG_TAG, "fetchProductInfo 3");
        skuDetails = mService.getSkuDetails(3, mActivity.getPackageName(), ITEM_TYPE_INAPP, querySkus);
		Log.d(LOG_TAG, "fetchProductInfo 4");

        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response != 0)
        {
            String errorString = String.format("Bad response %s", InAppStoreConstants.getResponseDesc(response));
            Log.d(LOG_TAG, errorString);
            throw new InAppException(errorString);
        }
		Log.d(LOG_TAG, "fetchProductInfo 5");

        boolean isExists = false;
        String price = "", title = "", description = "";
        // The scan stops at the first match, and a malformed entry before it aborts the whole
        // lookup.
        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
        for (String responseStr : responseList ) {
            try {
                JSONObject json = new JSONObject(responseStr);
                String sku = json.getString("productId");
                if (sku.equals(productId))
                {
                    price = json.getString("price");
                    title = json.getString("title");
                    description = json.getString("description");
                    isExists = true;
                    break;
                }
            } catch (JSONException e) {
                throw new InAppException("Bad JSON format");
            }
        }
		Log.d(LOG_TAG, "fetchProductInfo 6");
        if (!isExists) throw new InAppException("No product with such id: "+productId);
		Log.d(LOG_TAG, "fetchProductInfo 7");
        Log.d(LOG_TAG, productId);
        Log.d(LOG_TAG, price);
        Log.d(LOG_TAG, title);
        Log.d(LOG_TAG, description);
        return new ProductInfo(productId, price, title, description);
    }

    /**
     * Returns true when the item is already owned and nothing is launched, false when the purchase
     * screen was started and its outcome will reach the activity under requestCode; any other
     * response code throws.
     */
    public boolean buyProduct(String productId, int requestCode, String developerPayload) throws RemoteException, IntentSender.SendIntentException, InAppException
    {
        Log.d(LOG_TAG, "buyProduct 1");

        synchronized (this)
        {
            if (!mIsCreated) throw new InAppException("Service is not created");
        }

        if (mService == null) throw new InAppException("Service is not available");
		Log.d(LOG_TAG, "buyProduct 2");
        Bundle buyIntentBundle = mService.getBuyIntent(3, mActivity.getPackageName(), productId, ITEM_TYPE_INAPP, developerPayload);
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        // 7: item already owned
        if (response == 7)
        {
            return true;
        }
        else if (response == 0)
        {
			Log.d(LOG_TAG, "buyProduct 3");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
                    Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			Log.d(LOG_TAG, "buyProduct 4");
            // Recorded under requestCode so the activity can match the purchase result back to
            // this product and payload.
            mActivity.AddBuyingProduct(requestCode, new BuyingProduct(productId, developerPayload));
			Log.d(LOG_TAG, "buyProduct 5");
            return false;
        }
        else
        {
            String errorString = String.format("Bad response %s", InAppStoreConstants.getResponseDesc(response));
            Log.d(LOG_TAG, errorString);
            throw new InAppException(errorString);
        }
    }

    /**
     * Collects ids from INAPP_PURCHASE_ITEM_LIST page by page; each response gives a continuation
     * token, and the loop repeats until it is null. A nonzero code on any page throws, and ids
     * already gathered are discarded.
     */
    public ArrayList<String> restoreProducts() throws RemoteException, IntentSender.SendIntentException, InAppException
    {
        Log.d(LOG_TAG, "restoreProducts 1");
        synchronized (this)
        {
            if (!mIsCreated) throw new InAppException("Service is not created");
        }
        Log.d(LOG_TAG, "restoreProducts 2");
        ArrayList<String> restoredProducts = new ArrayList<String>();

        // null requests the first page.
        String continuationToken = null;

        do {
            Bundle ownedItems = mService.getPurchases(3, mActivity.getPackageName(), "inapp", continuationToken);
            Log.d(LOG_TAG, "restoreProducts 3");

            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0)
            {
                ArrayList<String>  ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                for (int i = 0; i < ownedSkus.size(); ++i) {
                    Log.d(LOG_TAG, ownedSkus.get(i));
                    restoredProducts.add(ownedSkus.get(i));
                }
            }
            else
            {
                String errorString = String.format("Bad response %s", InAppStoreConstants.getResponseDesc(response));
                Log.d(LOG_TAG, errorString);
                throw new InAppException(errorString);
            }
        } while (continuationToken != null);


        Log.d(LOG_TAG, "restoreProducts 4");
        return restoredProducts;
    }

    /**
     * Clearing mServiceConn makes a second call skip unbindService; afterwards the query methods
     * report the service as not created until create runs again and connects.
     */
    public void destroy()
    {
        Log.d(LOG_TAG, "destroy 1");
        synchronized (this)
        {
            if (mServiceConn != null)
                mActivity.unbindService(mServiceConn);
            mServiceConn = null;
            mService = null;
            mIsCreated = false;
        }
        Log.d(LOG_TAG, "destroy 2");
    }
}
