/*
 * Creates and drives a MyWebView from the engine thread, and watches its WebView join and leave
 * the main layout as the last child. Navigating loads the page, turns JavaScript on and sends one
 * onFinishLoadingNative call to the engine. The test also checks the URL read back after a
 * main-looper idle, the cookies for a page, and how position maps onto the view's layout margins
 * and size.
 */
package com.belnevel.symphony;

import static launcher.Launcher.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belnevel.mediaapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import engine.Engine;
import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {

    @Test
    public void webViewShowsAPageAndTellsTheEngineItFinished() throws Exception {
        MainActivity main = (MainActivity) Launcher.start();
        FrameLayout layout = (FrameLayout) main.getMainLayout();
        // The web view is appended after these children, so it is found at this index.
        int children = layout.getChildCount();
        String page = "http://127.0.0.1/help.html";

        MyWebView web = onEngineThread(() -> new MyWebView(31, main, 10, 20, 400, 300));
        // Hiding a view that was never shown leaves the layout unchanged.
        onEngineThread(() -> { web.hide(); return null; }); // not shown yet: harmless
        assertEquals(children, layout.getChildCount());
        onEngineThread(() -> { web.show(); return null; });
        WebView view = (WebView) layout.getChildAt(children);
        // The host's web engine loads each page it is given to the end.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();

        Engine.clear();
        onEngineThread(() -> { web.navigate(page); return null; });
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // Exactly one finish call is heard for the one page navigated to.
        assertEquals(1, Engine.calls("MyWebView.onFinishLoadingNative").size());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        web.updateUrl();
        // updateUrl is called off the engine thread, and getUrl only returns the page once the
        // main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, web.getUrl());
        CookieManager.getInstance().setCookie(page, "session=42");
        assertEquals("session=42", onEngineThread(() -> web.getWebviewCookies(page)));

        onEngineThread(() -> { web.position(50, 60, 200, 100); return null; });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // x and y become the left and top margins, while width and height are set directly.
        assertEquals(Arrays.asList(50, 60, 200, 100), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));

        onEngineThread(() -> { web.hide(); return null; });
        assertEquals(children, layout.getChildCount());
        onEngineThread(() -> { web.show(); return null; });
        // show can add the view back after a hide, and destroy then removes it for good.
        assertEquals(children + 1, layout.getChildCount());
        onEngineThread(() -> { web.destroy(); return null; });
        assertEquals(children, layout.getChildCount());
    }
}
