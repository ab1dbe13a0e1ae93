/*
 * Runs the whoami check against a local HttpServer and checks both the request the SDK sent and
 * how the answer is mapped. setUp starts the server on an ephemeral port and points the API base
 * URL at it. Each test sets the status and body the server will return, so every request gets the
 * same answer, and the server records only whoami requests. validateSync returns a Pair: the
 * mapped WhoAmI, or an error container, and the request count shows how many attempts the retrier
 * made.
 */
package ru.valvonex.mapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import launcher.Launcher;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.tools.retrier.RequestRetrier;

/**
 * The whoami check the SDK runs before playback (IpValidator -> Requester.checkWhoAmI), answered
 * by a server on 127.0.0.1 that the URL replacement points the program at.
 */
@RunWith(RobolectricTestRunner.class)
public class RequesterTest {

    /**
     * A new server for each test, stopped in tearDown.
     */
    private HttpServer mServer;
    /** The whoami requests the server got. */
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    /**
     * volatile because the test thread writes these and the server's handler thread reads them.
     */
    private volatile int mStatus;
    private volatile String mAnswer;

    @Before
    public void setUp() throws Exception {
        Launcher.start();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // Only whoami requests are recorded, so other requests cannot change the counts; they
            // still get the same answer.
            if (exchange.getRequestURI().getPath().equals("/mobileapi/geocheck/whoami/v6/")) {
                mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
            // mAnswer must be set before any request arrives; the handler reads it without a null
            // check.
            final byte[] body = mAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(mStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        GeneralConstants.DevelopOptions.setUrlReplacements(Collections.singletonMap(
                "https://api.valvonex.ru/", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/"));
    }

    @After
    public void tearDown() {
        // Clears the replacement so later tests don't send requests to this stopped server's port.
        GeneralConstants.DevelopOptions.setUrlReplacements(null);
        mServer.stop(0);
    }

    @Test
    public void whoAmIGoesOutWithVersionAndVendorAndIsMapped() {
        mStatus = 200;
        mAnswer = "{\"result\":{\"country_code\":\"RU\",\"country_name\":\"Russia\",\"actual_app_version\":1234,\"user_ab_bucket\":\"7\"}}";

        // The second argument is expected to appear unchanged in the query string (checked below).
        final Pair<WhoAmI, RequestRetrier.MapiErrorContainer> res = IpValidator.validateSync(100, "tele2=1");

        assertEquals(1, mRequests.size());
        final String request = mRequests.get(0);
        assertTrue(request, request.startsWith("GET /mobileapi/geocheck/whoami/v6/?"));
        assertTrue(request, request.contains("app_version=100"));
        assertTrue(request, request.contains("tele2=1"));
        // A null second element means no error was reported.
        assertNull(res.second);
        assertEquals("RU", res.first.country_code);
        assertEquals("Russia", res.first.country_name);
        assertEquals(1234, res.first.actual_app_version);
        assertEquals("7", res.first.user_ab_bucket);
    }

    @Test
    public void httpErrorAndErrorObjectReachTheCaller() {
        // A status other than 200 goes to the listener as SERVER_RESPONSE_ERROR with the code;
        // the retrier tries twice.
        mStatus = 500;
        mAnswer = "boom";
        Pair<WhoAmI, RequestRetrier.MapiErrorContainer> res = IpValidator.validateSync(100, null);
        assertNull(res.first);
        assertEquals(RequestRetrier.MapiError.SERVER_RESPONSE_ERROR, res.second.getErrorCode());
        assertEquals("500", res.second.getMessage());
        // The 500 answer leads to one retry, so two requests in all.
        assertEquals(2, mRequests.size());

        // An error object in a 200 answer goes through the checker IviSdk.init installs; the
        // region error stops retrying at once.
        mRequests.clear();
        mStatus = 200;
        mAnswer = "{\"error\":{\"code\":333,\"message\":\"not in this region\"}}";
        res = IpValidator.validateSync(100, null);
        assertNull(res.first);
        assertEquals(RequestRetrier.MapiError.APP_UNAVAILABLE_FOR_THIS_REGION, res.second.getErrorCode());
        assertEquals("not in this region", res.second.getMessage());
        // The region error ends the check after a single request.
        assertEquals(1, mRequests.size());
    }
}
