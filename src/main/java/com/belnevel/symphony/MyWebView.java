/*
 * Wraps an Android WebView for native code identified by mNativePtr: it creates the view with
 * layout parameters suited to the activity's main layout, then loads pages, moves, shows, hides
 * and destroys it, and reads its URL and cookies. All WebView access is posted to the UI thread.
 * runOnUiThreadAndWait blocks the caller until that work finishes, while runOnUiThread returns at
 * once. The constructor creates mWebView and mLayoutParams that the other methods use, and
 * position writes margins on the calling thread before applying them on the UI thread.
 * Page-finished events go to native code through MyWebViewClient.
 */
package com.belnevel.symphony;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

// Wraps a WebView for the native side
public class MyWebView {
    private long            mNativePtr    = 0;
    private SymphonyActivity mActivity     = null;
    private ViewGroup.MarginLayoutParams mLayoutParams = null;
    private WebView         mWebView      = null;
    /**
     * The size is kept so that setPosition can move the view without changing its size.
     */
    private int             mWidth        = 0;
    private int             mHeight       = 0;
    /**
     * Cache that updateUrl fills in later; getUrl returns whatever value was stored last.
     */
    private String          mCurrentUrl   = "";
    /**
     * Written on the UI thread by getWebviewCookies and read after the wait returns.
     */
    private String          mCookies      = "";

    public MyWebView(
        long aNativePtr,
        SymphonyActivity aActivity,
        int aLeft,
        int aTop,
        int aWidth,
        int aHeight) {

        mNativePtr   = aNativePtr;
        mActivity    = aActivity;
        mWidth       = aWidth;
        mHeight      = aHeight;

        final SymphonyActivity savedActivity = mActivity;
        runOnUiThreadAndWait(new SimpleCallable(){
            @Override
            public void call() {
                ViewGroup hierarchy = savedActivity.getMainLayout();

                // The parent type is found by attempting casts, because the params class must
                // match the parent layout. Only RelativeLayout and FrameLayout parents get params
                // here.
                boolean isRelativeLayout = false;
                try {
                    RelativeLayout rl = (RelativeLayout) hierarchy;
                    isRelativeLayout = true;
                } catch (ClassCastException cce) { }

                boolean isFrameLayout = false;
                if (!isRelativeLayout) {
                    try {
                        FrameLayout fl = (FrameLayout) hierarchy;
                        isFrameLayout = true;
                    } catch (ClassCastException cce) { }
                }

                if (isRelativeLayout) {
                    mLayoutParams = new RelativeLayout.LayoutParams(
                        aWidth,
                        aHeight);
                }
                else if (isFrameLayout) {
                    mLayoutParams = new FrameLayout.LayoutParams(
                        aWidth,
                        aHeight);
                }

                mWebView = new WebView(savedActivity);
                final WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);

                // A fully transparent background with software layering lets content behind the
                // view show through.
                mWebView.setBackgroundColor(0x00000000);
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mWebView.setHorizontalScrollBarEnabled(false);
                mWebView.setWebViewClient(new MyWebViewClient());

                // Activate cookies, including 3rd party ones on Lollipop and above
                final CookieManager cookieManager = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(mWebView, true);
                } else {
                    cookieManager.setAcceptCookie(true);
                }
            }
        });

        // Runs after the blocking setup call, so mLayoutParams and mWebView already exist when the
        // margins are applied.
        position(aLeft, aTop, aWidth, aHeight);
    }

    public long getNativePtr(){
        return mNativePtr;
    }

    public String getUrl(){
        return mCurrentUrl;
    }

    public String getWebviewCookies(String aURL) {
      // Blocks so that mCookies holds this URL's cookies before it is returned.
      runOnUiThreadAndWait(new SimpleCallable(){
          @Override
          public void call() {
            CookieManager cookieManager = CookieManager.getInstance();
            mCookies = cookieManager.getCookie(aURL);
          }
      });
      return mCookies;
    }

    public void updateUrl(){
        // This call does not wait, so a getUrl call made straight after it may still return the
        // previous URL.
        runOnUiThread(new SimpleCallable(){
            @Override
            public void call() {
                mCurrentUrl = mWebView.getUrl();
            }
        });
    }

    public void navigate(final String aText) {
        runOnUiThreadAndWait(new SimpleCallable(){
            @Override
            public void call() {
                mWebView.loadUrl(aText);
            }
        });
    }

    public void show() {
        final SymphonyActivity savedActivity = mActivity;
        // This call does not wait, so the view may not be attached yet when show returns.
        runOnUiThread(new SimpleCallable(){
            @Override
            public void call() {
                ViewGroup hierarchy = savedActivity.getMainLayout();
                hierarchy.addView(mWebView, mLayoutParams);
            }
        });
    }

    public void hide() {
        // The view is captured before posting, so the removal still targets this view even if
        // mWebView is cleared later, as destroy does.
        final WebView savedWebView = mWebView;
        final SymphonyActivity savedActivity = mActivity;
        runOnUiThreadAndWait(new SimpleCallable(){
            @Override
            public void call() {
                ViewGroup hierarchy = savedActivity.getMainLayout();
                hierarchy.removeView(savedWebView);
            }
        });
    }

    public void setPosition(int aLeft, int aTop) {
        position(aLeft, aTop, mWidth, mHeight);
    }

    /**
     * For example, position(10, 20, 300, 200) sets a 10-pixel left margin and a 20-pixel top
     * margin on a 300 by 200 view.
     */
    public void position(int aLeft, int aTop, int aWidth, int aHeight) {

        // Setup the layout elements
        mLayoutParams.leftMargin = aLeft;
        mLayoutParams.topMargin = aTop;
        mLayoutParams.width = aWidth;
        mLayoutParams.height = aHeight;
        // Force relayout
        runOnUiThreadAndWait(new SimpleCallable(){
            @Override
            public void call() {
                mWebView.setLayoutParams(mLayoutParams);
            }
        });
    }

    /**
     * Removes the view from the layout before destroying it; afterwards mWebView is null.
     */
    public void destroy() {
        hide();
        final WebView savedWebView = mWebView;
        runOnUiThreadAndWait(new SimpleCallable(){
            @Override
            public void call() {
                if (savedWebView != null) {
                    savedWebView.destroy();
                }
            }
        });
        mWebView = null;
    }

    private interface SimpleCallable{
        void call();
    }

    // Runs the callable on the UI thread and blocks until it has completed
    private void runOnUiThreadAndWait(final SimpleCallable aCaller) {
        // The Runnable locks on itself, and the caller holds that same lock while posting and
        // until wait releases it. As a result, call and notify cannot run before the caller is
        // waiting.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    aCaller.call();
                    this.notify();
                }
            }
        };

        synchronized (r) {
            mActivity.runOnUiThread(r);
            try {
                // An InterruptedException ends the wait early, and the method returns without any
                // sign of it.
                r.wait();
            } catch (InterruptedException e) {}
        }
    }
    private void runOnUiThread(final SimpleCallable aCaller) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    aCaller.call();
                }
            }
        };

        // Posts without waiting, so the caller continues before the work runs.
        mActivity.runOnUiThread(r);
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView aView, String aURL) {
            // Runs on the UI thread when a page finishes loading and passes no URL to native code.
            onFinishLoadingNative();
        }
    }

    private native void onFinishLoadingNative();
}
