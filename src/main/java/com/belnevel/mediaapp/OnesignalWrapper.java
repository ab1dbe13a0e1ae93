/*
 * Forwards OneSignal push notifications to native code, which is identified by a stored pointer
 * value. The constructor saves the pointer and registers the instance as both the received and the
 * opened handler. In-focus display is set to None, so no notification is shown while the app is in
 * focus. Both handlers pass the raw payload string to OnNotificationReceived, but only while the
 * pointer is nonzero. After resetCppPointer, callbacks are dropped.
 */
package com.belnevel.mediaapp;

import android.content.Context;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

class OnesignalWrapper implements OneSignal.NotificationReceivedHandler, OneSignal.NotificationOpenedHandler {
   private native void OnNotificationReceived(long ptr, String additionalData);

   private long mCppPointer = 0;
   
   private static final String LOG_TAG = "SymphonyJava";
   
   public OnesignalWrapper(Context context, long ptr) {
      Log.d(LOG_TAG, "OnesignalWrapper constructor");
      mCppPointer = ptr;
      OneSignal.startInit(context).setNotificationReceivedHandler(this).setNotificationOpenedHandler(this)
         .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None).init();
   }
   
   public void resetCppPointer() {
      mCppPointer = 0;
   }
   
   /**
    * pairs must be a JSON object string, such as {"plan":"basic"}. Malformed input is swallowed
    * and no tags are sent.
    */
   public void setTags(String pairs) {
      try {
         final JSONObject json = new JSONObject(pairs);
         OneSignal.sendTags(json);
      } catch (Exception e) {
      }
   }
   
   @Override
   public void notificationReceived(OSNotification notification) {
      Log.d(LOG_TAG, "notificationReceived");
      // A received notification is forwarded only while the app is in focus. One that arrives in
      // the background reaches native code only if the user opens it.
      if (mCppPointer != 0 && notification.isAppInFocus) {
         OnNotificationReceived(mCppPointer, notification.payload.rawPayload);
      }
   }

   @Override
   public void notificationOpened(OSNotificationOpenResult result) {
      Log.d(LOG_TAG, "notificationOpened");
      if (mCppPointer != 0) {
         OnNotificationReceived(mCppPointer, result.notification.payload.rawPayload);
      }
   }
   
}
