/*
 * Application subclass that loads the native MediaApp library, gives native code the default
 * display size and the AssetManager at startup, and hosts the analytics bridge. onCreate registers
 * the instance as its own activity lifecycle observer, so creating a MainActivity initialises
 * IviSdk with it. Google Analytics state lives in two static fields that analyticsInit sets. Every
 * send method first checks the tracker for null, so calls made before analyticsInit are dropped
 * without error. Screen and event hits both go through an overload that copies custom dimensions
 * and parses metric strings to floats.
 */
package com.belnevel.mediaapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.yandex.metrica.YandexMetrica;

import java.util.Map;

import ru.valvonex.sdk.IviSdk;

public class MediaAppApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
   private static final String LOG_TAG = "SymphonyJava";
   private static final String NO_OPENGL_SURFACE_EXCEPTION = "NoOpenGLSurface"; 
   private static final String NO_OPENGL_CONTEXT_EXCEPTION = "NoOpenGLContext";

   /**
    * Implemented in the library loaded by the static block. Calling it before that library is
    * loaded would throw UnsatisfiedLinkError.
    */
   public native void NativeOnCreate(int width, int height, AssetManager assetmanager);

   /**
    * Both fields are static, so the getters work without an Application reference. Both stay null
    * until analyticsInit runs.
    */
   private static GoogleAnalytics mAnalytics = null;
   private static Tracker mAnalyticsTracker = null;

   static 
   {
      // Runs once, when the class is initialised. That happens before any instance exists, so
      // NativeOnCreate is bound before onCreate calls it.
      System.loadLibrary("MediaApp");
   }

   class NoOpenGLSurfaceException extends Exception {
      NoOpenGLSurfaceException() { super(); }
      NoOpenGLSurfaceException(String message) { super(message); }
   }

   class NoOpenGLContextException extends Exception {
      NoOpenGLContextException() { super(); }
      NoOpenGLContextException(String message) { super(message); }
   }

   static public GoogleAnalytics getAnalytics() {
      return mAnalytics;
   }
   
   static public Tracker getAnalyticsTracker() {
      return mAnalyticsTracker;
   }
   
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }
   
   @Override
   public void onCreate() {

      // Registering first means every activity created afterwards, MainActivity included, reaches
      // onActivityCreated.
      registerActivityLifecycleCallbacks(this);

      WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      int width;
      int height;
      // Display.getSize exists only from API 13 (HONEYCOMB_MR2), so older devices use getWidth and
      // getHeight instead. Either way the result is the default display's size in pixels, for
      // example 1920 by 1080 on a landscape full HD screen.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
          width = display.getWidth();
          height = display.getHeight();
      } else {
          Point size = new Point();
          display.getSize(size);
          width = size.x;
          height = size.y;
      }
      
      this.NativeOnCreate(width, height, getAssets());
      
      super.onCreate();
      
      // activate must come before enableActivityAutoTracking, which takes this Application so it
      // can follow its activities.
      YandexMetrica.activate(getApplicationContext(), "YOUR_YANDEX_METRICA_API_KEY");
      YandexMetrica.enableActivityAutoTracking(this);
   }

   public void sendExceptionToCrashlytics(String name, String message){

   }
   
   @Override
   public void onLowMemory() {
      Log.w(LOG_TAG, "MediaAppApplication->onLowMemory( )");
      super.onLowMemory();
   }
   
   @Override
   public void onTerminate() {
      Log.w(LOG_TAG, "MediaAppApplication->onTerminate( )");
      // Mirrors the registration done in onCreate.
      unregisterActivityLifecycleCallbacks(this);
      super.onTerminate();
   }
   
   @Override
   public void onTrimMemory(int level) {
      Log.w(LOG_TAG, "MediaAppApplication->onTrimMemory( )");
      super.onTrimMemory(level);
   }
   
   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // isInstance also matches subclasses of MainActivity. Any other activity, such as
      // SearchActivity, leaves the SDK alone. IviSdk.init runs again each time a MainActivity is
      // recreated.
      if (MainActivity.class.isInstance(activity)) {
         IviSdk.init(activity);
      }
   }
   
   @Override
   public void onActivityDestroyed(Activity activity) {
   }

   @Override
   public void onActivityPaused(Activity activity) {
   }

   @Override
   public void onActivityResumed(Activity activity) {
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
   }

   @Override
   public void onActivityStarted(Activity activity) {
   }

   @Override
   public void onActivityStopped(Activity activity) {
   }
   
   /**
    * A second call is ignored while both statics are set, even with a different trackerName or
    * sampling. If either static is null, both are created again. Hits are dispatched every 30
    * seconds. sampling is a percentage, so 100 sends every hit and 50 about half.
    */
   public void analyticsInit(String trackerName, int sampling) {
      if (mAnalytics == null || mAnalyticsTracker == null) {
         mAnalytics = GoogleAnalytics.getInstance(this);
         mAnalytics.enableAutoActivityReports(this);
         mAnalytics.setLocalDispatchPeriod(30);
         mAnalyticsTracker = mAnalytics.newTracker(trackerName);
         mAnalyticsTracker.enableExceptionReporting(true);
         mAnalyticsTracker.enableAdvertisingIdCollection(true);
         mAnalyticsTracker.setSampleRate(sampling);
      }
   }
   
   /**
    * A value set on the tracker applies to every later hit it sends. Nothing happens until
    * analyticsInit has created the tracker.
    */
   public void analyticsSetParameter(String key, String value) {
      if (mAnalyticsTracker != null) {
         mAnalyticsTracker.set(key, value);
      }
   }
   
   /**
    * Works like analyticsSendScreenHit, but setNewSession makes this screen view start a new
    * session.
    */
   public void analyticsRestartSession(Map<Integer, String> dimensions, Map<Integer, String> metrics, String path)
   {
      if (mAnalyticsTracker != null) {
         // The screen name stays stored on the tracker, so later hits, events included, carry it
         // until another path is set.
         mAnalyticsTracker.setScreenName(path);
         HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
         analyticsSetDimensionsAndMetrics(dimensions, metrics, screenViewBuilder);
         screenViewBuilder.setNewSession();
         mAnalyticsTracker.send(screenViewBuilder.build());
      }
   }

   public void analyticsSendScreenHit(Map<Integer, String> dimensions, Map<Integer, String> metrics, String path) {
      if (mAnalyticsTracker != null) {
         mAnalyticsTracker.setScreenName(path);
         HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
         analyticsSetDimensionsAndMetrics(dimensions, metrics, screenViewBuilder);
         mAnalyticsTracker.send(screenViewBuilder.build());
      }
   }
   
   /**
    * Dimensions and metrics are added first, then category, action, label and the integer event
    * value.
    */
   public void analyticsSendEvent(Map<Integer, String> dimensions, Map<Integer, String> metrics, String category, String action, String label, int value)
   {
      if (mAnalyticsTracker != null) {
         HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
         analyticsSetDimensionsAndMetrics(dimensions, metrics, eventBuilder);
         eventBuilder.setCategory(category);
         eventBuilder.setAction(action);
         eventBuilder.setLabel(label);
         eventBuilder.setValue(value);
         mAnalyticsTracker.send(eventBuilder.build());
      }
   }
   
   /**
    * Map keys are custom dimension and metric indexes. A null map counts as empty. Each metric
    * string is parsed to a float. An entry that fails to parse, such as "abc" or a null value, is
    * skipped on its own and the other entries are still applied.
    */
   private void analyticsSetDimensionsAndMetrics(Map<Integer, String> dimensions, Map<Integer, String> metrics, HitBuilders.ScreenViewBuilder builder) {
      if (dimensions != null) {
         for (Map.Entry<Integer, String> entry : dimensions.entrySet()) {
            builder.setCustomDimension(entry.getKey(), entry.getValue());
         }
      }
      if (metrics != null) {
         for (Map.Entry<Integer, String> entry : metrics.entrySet()) {
            try {
               float value = Float.parseFloat(entry.getValue());
               builder.setCustomMetric(entry.getKey(), value);
            } catch (Exception e) {
            }
         }
      }
   }
   
   /**
    * Applies the same rules as the ScreenViewBuilder overload above, but to an event hit.
    */
   private void analyticsSetDimensionsAndMetrics(Map<Integer, String> dimensions, Map<Integer, String> metrics, HitBuilders.EventBuilder builder) {
      if (dimensions != null) {
         for (Map.Entry<Integer, String> entry : dimensions.entrySet()) {
            builder.setCustomDimension(entry.getKey(), entry.getValue());
         }
      }
      if (metrics != null) {
         for (Map.Entry<Integer, String> entry : metrics.entrySet()) {
            try {
               float value = Float.parseFloat(entry.getValue());
               builder.setCustomMetric(entry.getKey(), value);
            } catch (Exception e) {
            }
         }
      }
   }
}
