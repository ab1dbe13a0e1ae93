/*
 * Sets up one process-wide cookie handler. On first use, it installs a CookieManager that accepts
 * all cookies as the default CookieHandler and lets each CookieProcessor preload cookies into that
 * manager's store. Later calls pass a URL with a cookie store, either the manager's or an Apache
 * client's, or an outgoing request, to every processor in array order.
 */
package ru.valvonex.tools;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URL;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class SingleCookieStore {

    /**
     * INSTANCE is built the first time getInstance touches this holder, and class initialisation
     * runs that only once, even with concurrent callers.
     */
    private static class InstanceHolder {
        public static final SingleCookieStore INSTANCE = new SingleCookieStore();
    }

    public static SingleCookieStore getInstance(){
        return InstanceHolder.INSTANCE;
    }


    /**
     * A field initializer, so the array is filled before the constructor body loops over it.
     */
    private final CookieProcessor[] mCookieProcessors = {
            new CookieProcessor.AdriverCookieProcessor(),
            new CookieProcessor.AdfoxCookieProcessor()
    };

    private final CookieStore mCookieStore;
    private SingleCookieStore() {
        final CookieManager manager = new CookieManager();
        mCookieStore = manager.getCookieStore();
        manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // Changes the JVM-wide default handler, which affects every connection that consults
        // CookieHandler.getDefault, not only callers of this class.
        CookieHandler.setDefault(manager);
        for (CookieProcessor cookieProcessor : mCookieProcessors) {
            cookieProcessor.loadCookies(mCookieStore);
        }
    }

    public void processCookies(final URL url) {
        for (CookieProcessor cookieProcessor : mCookieProcessors) {
            cookieProcessor.processCookies(url, mCookieStore);
        }
    }

    public void processCookies(final URL url, DefaultHttpClient httpClient) {
        for (CookieProcessor cookieProcessor : mCookieProcessors) {
            cookieProcessor.processCookies(url, httpClient.getCookieStore());
        }
    }

    public void applyCookies(HttpUriRequest request) {
        for (CookieProcessor cookieProcessor : mCookieProcessors) {
            cookieProcessor.applyCookie(request);
        }
    }
}
