/*
 * Keeps one named cookie per host across sessions by storing it in preferences as a "name=value"
 * string. loadCookies reads the stored string into mCookieString and seeds a java.net CookieStore
 * with it, and applyCookie copies that string into the Cookie header of requests for the host.
 * processCookies scans an Apache or a java.net store after a request to the host and saves the
 * first acceptable value. Each subclass fixes the host, preference key and cookie name.
 */
package ru.valvonex.tools;

import android.text.TextUtils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;

public class CookieProcessor {

    public static final String PARAM_COOKIE = "Cookie";

    public static final String PREF_CID_COOKIE = "cid_cookie";
    public static final String PREF_ADFOX_COOKIE = "adfox_cookie";

    private final String mHostname;

    private final String mPreferencesKey;
    private final String mCookieName;

    /**
     * Null until loadCookies runs or a cookie is accepted, so loadCookies should come before
     * applyCookie.
     */
    private String mCookieString;

    protected CookieProcessor(String hostname, String preferencesKey, String cookieName) {
        this.mHostname = hostname;
        this.mPreferencesKey = preferencesKey;
        this.mCookieName = cookieName;
    }

    /**
     * getHost returns null for a URI with no host, and equalsIgnoreCase(null) is false, so such
     * URIs never match.
     */
    private static boolean hostMatches(URI uri, String hostname) {
        return uri != null && hostname != null && hostname.equalsIgnoreCase(uri.getHost());
    }

    private static boolean hostMatches(URL url, String hostname) {
        return url != null && hostname != null && hostname.equalsIgnoreCase(url.getHost());
    }

    private static boolean hostMatches(String url, String[] hostnames) {
        if (!TextUtils.isEmpty(url)) {
            url = url.trim().toLowerCase();
            for (final String hostname : hostnames) {
                if (url.startsWith(hostname)) {
                    return url.length() == hostname.length() || url.charAt(hostname.length()) == '/';
                }
            }
        }
        return false;
    }

    public void loadCookies(CookieStore cookieStore) {
        mCookieString = PreferencesManager.getInst().get(mPreferencesKey, (String) null);

        if (!TextUtils.isEmpty(mCookieString)) {
            try {
                // mHostname carries no scheme, so this is a path-only URI used only as the store
                // key; each parsed cookie is pinned to that domain, the root path and version 0,
                // and any parse error silently drops the remaining cookies.
                final URI uriAdriver = new URI(mHostname);
                for (HttpCookie httpCookie : HttpCookie.parse(mCookieString)) {
                    httpCookie.setDomain(mHostname);
                    httpCookie.setPath("/");
                    httpCookie.setVersion(0);
                    cookieStore.add(uriAdriver, httpCookie);
                }
            } catch (Exception e) {/*ignore*/}
        }
    }

    public void applyCookie(HttpUriRequest httpUriRequest) {
        if (hostMatches(httpUriRequest.getURI(), mHostname)) {
            httpUriRequest.setHeader(PARAM_COOKIE, mCookieString);
        }
    }

    /**
     * Stops at the first cookie that acceptCookie takes, so when several cookies share the
     * configured name, only the first one listed counts.
     */
    public void processCookies(URL url, org.apache.http.client.CookieStore cookieStore) {
        if (hostMatches(url, mHostname)) {
            for (Cookie cookie : cookieStore.getCookies()) {
                final String cookieName = cookie.getName();
                final String cookieValue = cookie.getValue();

                if (acceptCookie(cookieName, cookieValue)) {
                    break;
                }
            }
        }
    }

    public void processCookies(URL url, CookieStore cookieStore) {
        if (hostMatches(url, mHostname)) {
            for (HttpCookie cookie : cookieStore.getCookies()) {
                final String cookieName = cookie.getName();
                final String cookieValue = cookie.getValue();

                if (acceptCookie(cookieName, cookieValue)) {
                    break;
                }
            }
        }
    }

    /**
     * Accepts a cookie whose name equals mCookieName, ignoring case, and whose value is neither
     * empty nor "0". The stored string keeps the cookie's own spelling of the name, so it may read
     * "CID=abc". Preferences are written only when the string changes.
     */
    private boolean acceptCookie(String cookieName, String cookieValue) {
        boolean accept = false;

        if (!TextUtils.isEmpty(cookieValue) && !"0".equalsIgnoreCase(cookieValue) && mCookieName.equalsIgnoreCase(cookieName)) {
            accept = true;

            final String cookieString = new StringBuilder(cookieName).append('=').append(cookieValue).toString();
            if (!cookieString.equals(mCookieString)) {
                mCookieString = cookieString;
                PreferencesManager.getInst().put(mPreferencesKey, mCookieString);
            }
        }

        return accept;
    }

    public static class AdriverCookieProcessor extends CookieProcessor {

        private static final String HOSTNAME_AD_ADRIVER_RU = "ad.adriver.ru";
        private static final String[] HOSTNAMES_AD_ADRIVER_RU = new String[]{HOSTNAME_AD_ADRIVER_RU, "http://" + HOSTNAME_AD_ADRIVER_RU, "https://" + HOSTNAME_AD_ADRIVER_RU};

        private static final String COOKIE_NAME_CID = "cid";

        public AdriverCookieProcessor() {
            super(HOSTNAME_AD_ADRIVER_RU, PREF_CID_COOKIE, COOKIE_NAME_CID);
        }

        /**
         * Lets callers test a raw URL string against the bare host and against its http and https
         * forms.
         */
        public static boolean isAdriver(String url) {
            return hostMatches(url, HOSTNAMES_AD_ADRIVER_RU);
        }


    }

    public static class AdfoxCookieProcessor extends CookieProcessor {

        private static final String HOSTNAME_ADS_ADFOX_RU = "ads.adfox.ru";

        private static final String COOKIE_NAME_LUID = "luid1";

        public AdfoxCookieProcessor() {
            super(HOSTNAME_ADS_ADFOX_RU, PREF_ADFOX_COOKIE, COOKIE_NAME_LUID);
        }

    }


}
