/*
 * Drives InAppStore against BillingServiceStandIn, which Robolectric binds for the BILLING intent.
 * storeOf binds through that same intent to reach the instance InAppStore will use and add
 * products to it. A purchase starts the store's buy intent through an intent sender. Its answer
 * comes back through the activity's onActivityResult, after which MainActivity exposes it either
 * as the bought product or as the failed sku. A result whose request code is not the store's
 * reaches the active Facebook session instead.
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.belnevel.mediaapp.MainActivity;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class InAppStoreTest {

    /**
     * The package makes the service intent explicit, which bindService requires on newer Android.
     */
    private static final Intent BILLING = new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending");

    @Test
    public void storeSellsButNothingIsPaid() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        BillingServiceStandIn store = storeOf(main);
        store.addProduct("kg.o.tv.month", "99.00 RUB", "Month", "All channels for a month");

        InAppStore inApp = new InAppStore(main);
        inApp.create();
        // The store is only enabled once the connection callback has run on the main looper.
        assertFalse("not connected yet", inApp.isStoreEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inApp.isStoreEnabled());

        ProductInfo info = inApp.fetchProductInfo("kg.o.tv.month");
        assertEquals("99.00 RUB", info.getPrice());
        assertEquals("Month", info.getTitle());
        assertEquals("All channels for a month", info.getDescription());
        // Nothing has been bought yet, so there is nothing to restore.
        assertEquals(Collections.emptyList(), inApp.restoreProducts());

        // The result is false here, yet the purchase screen is still launched under request code
        // 1001.
        assertFalse(inApp.buyProduct("kg.o.tv.month", 1001, "payload-1"));
        assertEquals(1001, shadowOf(main).getLastIntentSenderRequest().requestCode);
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingServiceStandIn.ACTION_BUY, buy.getAction());
        assertEquals("kg.o.tv.month", buy.getStringExtra("sku"));

        // The store's purchase screen ends; its answer comes back to the activity.
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_CANCELED, store.purchaseResult(buy));
        // The sku is reported as failed and nothing is reported as bought.
        assertEquals("kg.o.tv.month", main.getBuyingFailedAndRemove());
        assertNull(main.getProductBoughtAndRemove());
        inApp.destroy();
    }

    @Test
    public void paidPurchaseReachesTheBoughtProducts() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        // Only here does the store answer paid.
        BillingServiceStandIn paid = new BillingServiceStandIn(main) {
            @Override
            public Intent purchaseResult(Intent buy) {
                try {
                    String data = new JSONObject().put("orderId", "GPA.1").put("productId", buy.getStringExtra("sku"))
                            .put("developerPayload", buy.getStringExtra("developerPayload"))
                            .put("purchaseToken", "token-1").toString();
                    return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                            .putExtra("INAPP_DATA_SIGNATURE", "signature-1");
                } catch (Exception e) {
                    // JSONObject.put throws a checked exception, which is wrapped here so the
                    // override keeps its signature.
                    throw new IllegalStateException(e);
                }
            }
        };
        paid.addProduct("kg.o.tv.month", "99.00 RUB", "Month", "All channels for a month");
        // Makes this paid store the service bound for BILLING, so InAppStore connects to it rather
        // than the default.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BILLING,
                new ComponentName("com.android.vending", "BillingService"), paid);
        InAppStore inApp = new InAppStore(main);
        inApp.create();
        shadowOf(Looper.getMainLooper()).idle();

        inApp.buyProduct("kg.o.tv.month", 1002, "payload-2");
        Intent buy = shadowOf(main).getNextStartedActivity();
        shadowOf(main).callOnActivityResult(1002, Activity.RESULT_OK, paid.purchaseResult(buy));

        ProductBought bought = main.getProductBoughtAndRemove();
        assertEquals("kg.o.tv.month", bought.getProductId());
        assertEquals("GPA.1", bought.getOrderId());
        assertEquals("token-1", bought.getPurchaseToken());
        // The payload is the third argument passed to buyProduct, carried there and back by the
        // buy intent.
        assertEquals("payload-2", bought.getDeveloperPayload());
        assertEquals("signature-1", bought.getPurchaseSignature());
        assertNull(main.getBuyingFailedAndRemove());
    }

    @Test
    public void unknownProductAndMalformedResultAreRefused() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        storeOf(main).addProduct("kg.o.tv.month", "99.00 RUB", "Month", "All channels for a month");
        InAppStore inApp = new InAppStore(main);
        inApp.create();
        shadowOf(Looper.getMainLooper()).idle();

        try {
            // An id the store never listed makes fetchProductInfo throw an InAppException with
            // that id in the message.
            inApp.fetchProductInfo("kg.o.tv.year");
            fail();
        } catch (InAppException e) {
            assertEquals("No product with such id: kg.o.tv.year", e.getMessage());
        }

        inApp.buyProduct("kg.o.tv.month", 1003, "payload-3");
        // The response code is a String here, unlike the int in the paid answer, and no purchase
        // data is attached. The purchase is therefore counted as failed.
        shadowOf(main).callOnActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", "0"));
        assertEquals("kg.o.tv.month", main.getBuyingFailedAndRemove());
    }

    @Test
    public void resultOfAnotherRequestGoesToTheFacebookSession() {
        MainActivity main = (MainActivity) Launcher.start();
        // The Facebook SDK's login screen, which an app that logs in with Facebook declares.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(new ComponentName(main, "com.facebook.LoginActivity"));
        Session session = new Session.Builder(main).setApplicationId("1234567890").build();
        Session.setActiveSession(session);
        // Suppressing single sign-on makes the session start the login activity for a result.
        session.openForRead(new Session.OpenRequest(main).setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, login.requestCode);

        // The cancellation goes to the activity under the session's request code. The session can
        // only reach its failed state if the activity passes that result on.
        shadowOf(main).callOnActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
        // The session applies its state change from the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SessionState.CLOSED_LOGIN_FAILED, session.getState());
    }

    /** The store another app would reach: bound through the same intent as InAppStore's. */
    private static BillingServiceStandIn storeOf(Activity activity) {
        // A one-element array lets the callback hand the binder back out of the anonymous class.
        IBinder[] bound = new IBinder[1];
        activity.bindService(BILLING, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback runs on the main looper, so bound[0] is only filled after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        // The binder handed over is the store object itself, so it can be cast straight back.
        return (BillingServiceStandIn) bound[0];
    }
}
