/*
 * Requests the URL held in mAuditUrl as a persisted task. send calls loadUrl, which skips empty
 * URLs and sends URLs accepted by CookieProcessor.AdriverCookieProcessor.isAdriver through
 * handleAdriverUrl with the shared SingleCookieStore. Any other URL gets a plain
 * HttpURLConnection. Only exceptions from that connection reach the base execute; non-200 answers
 * are just logged.
 */
package ru.valvonex.statistics.tasks;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.tools.CookieProcessor;
import ru.valvonex.tools.SingleCookieStore;
import ru.valvonex.utils.IoUtils;

public class PxAuditSendAction extends BaseStatSendAction {
    /**
     * Built once at class load from the running OS release, and set as the User-Agent header by
     * handleAdriverUrl.
     */
    public static final String USER_AGENT_FOR_ADV = "Mozilla/5.0 (Linux; " + Build.VERSION.RELEASE + "; Nexus 7 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166  Safari/535.19";
    @Value
    public String mAuditUrl;

    public PxAuditSendAction() {
    }

    public PxAuditSendAction(String auditUrl) {
        // The replacement is applied once, at construction; send uses the stored result as is.
        mAuditUrl = GeneralConstants.DevelopOptions.applyUrlReplacement(auditUrl);
    }

    public static void loadUrl(final String adTrackingURL, final int timeout) throws IOException {
        // TextUtils.isEmpty is true for null too, so a task made with the empty constructor sends
        // nothing and still succeeds.
        if (TextUtils.isEmpty(adTrackingURL)) return;
        // True means the cookie-store client made the request, so no second request follows.
        // False, including when that client threw, falls through to the plain connection.
        if (handleAdriverUrl(adTrackingURL)) return;
        L.d("url: ", adTrackingURL);
        final URL theURL = new URL(adTrackingURL);
        final HttpURLConnection connection = (HttpURLConnection) theURL.openConnection();
        // Zero or negative keeps the connection defaults. send passes PX_AUDIT_SEND_TIMEOUT, so
        // connect and read each get 10000 ms.
        if (timeout > 0) {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
        }
        try {
            final int responseCode = connection.getResponseCode();
            // Only status 200 has its body read. Any other code is logged and returns normally, so
            // send still counts as successful.
            if (responseCode == 200) {
                IoUtils.readFake(connection.getInputStream(), true);
            } else {
                L.d("loadUrl failed: responseCode=", responseCode);
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void send() throws Exception {
        loadUrl(mAuditUrl, PX_AUDIT_SEND_TIMEOUT);
        L.dTag("<statistics>", "sending px audit ", mAuditUrl);
    }

    // Adriver urls are requested with the shared cookie store instead of a plain connection
    private static boolean handleAdriverUrl(final String url) {
        boolean result = false;
        try {
            if (CookieProcessor.AdriverCookieProcessor.isAdriver(url)) {
                final DefaultHttpClient httpclient = new DefaultHttpClient();
                final HttpGet httpget = new HttpGet(url);
                httpget.setHeader("Referer", "http://www.site.example/");
                httpget.setHeader("User-Agent", USER_AGENT_FOR_ADV);
                final SingleCookieStore cookieStore = SingleCookieStore.getInstance();
                cookieStore.applyCookies(httpget);

                try {
                    httpclient.execute(httpget);
                    // Cookies are taken from the client after the request completes, and result
                    // turns true only if both steps finish.
                    cookieStore.processCookies(httpget.getURI().toURL(), httpclient);
                    result = true;
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        } catch (Exception e) {
            L.e(e);
        }
        return result;
    }

    public static final int PX_AUDIT_SEND_TIMEOUT = 10000;
}
