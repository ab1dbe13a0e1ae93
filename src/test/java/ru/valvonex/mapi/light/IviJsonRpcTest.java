/*
 * Runs a signed content request against a local JSON-RPC server under /light/ and checks the
 * request it sent, its URL signature and the mapping of the answer. The handler answers
 * da.timestamp.get with the fixed TIMESTAMP and every other method with mContentGetAnswer, with
 * the request's id put in place of ID, and records the URI and body of those other requests. setUp
 * registers signing keys for APP_VERSION; the client signs with them and the test recomputes the
 * signature with the same keys. A result fills a VideoFull and rpcContext.watchid, while an error
 * object becomes a JSONRPCException and leaves watchid null.
 */
package ru.valvonex.mapi.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import launcher.Launcher;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.db.Database;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.tools.BlowfishCmac;
import ru.valvonex.tools.RequestSignatureKeys;
import ru.valvonex.tools.RequestSignatureKeysHolder;
import ru.valvonex.utils.HexUtils;

/**
 * The signed da.content.get the SDK's player model sends (with the da.timestamp.get it signs
 * with), answered by a JSON-RPC server on 127.0.0.1 that the URL replacement points at.
 */
@RunWith(RobolectricTestRunner.class)
public class IviJsonRpcTest {

    private static final int APP_VERSION = 700;
    /**
     * A string, because it is returned as a JSON string and placed before the body when the
     * signature is computed.
     */
    private static final String TIMESTAMP = "1500000000";

    private HttpServer mServer;
    /** URI and body of each request other than da.timestamp.get. */
    private final List<String[]> mContentGets = new CopyOnWriteArrayList<>();
    /**
     * The literal ID is replaced with each request's id, so the answer matches the request it
     * replies to.
     */
    private volatile String mContentGetAnswer;

    @Before
    public void setUp() throws Exception {
        Launcher.start();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/light/", exchange -> {
            // The whole body is read first, both to parse it and to record it exactly as it was
            // sent.
            final String body = read(exchange.getRequestBody());
            String answer;
            try {
                final JSONObject request = new JSONObject(body);
                final String id = String.valueOf(request.get("id"));
                if ("da.timestamp.get".equals(request.getString("method"))) {
                    answer = "{\"jsonrpc\":\"2.0\",\"id\":" + id + ",\"result\":\"" + TIMESTAMP + "\"}";
                } else {
                    mContentGets.add(new String[]{exchange.getRequestURI().toString(), body});
                    answer = mContentGetAnswer.replace("ID", id);
                }
            } catch (Exception e) {
                answer = "{}";
            }
            final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        GeneralConstants.DevelopOptions.setUrlReplacements(Collections.singletonMap(
                "https://api.valvonex.ru/", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/"));
        // Keys registered for APP_VERSION; getKeys returns them both to contentGet and to the
        // signature check.
        RequestSignatureKeysHolder.registerKeys(APP_VERSION,
                "00112233445566778899aabbccddeeff", "0102030405060708", "1112131415161718");
    }

    @After
    public void tearDown() {
        GeneralConstants.DevelopOptions.setUrlReplacements(null);
        mServer.stop(0);
    }

    private static RpcContext context() {
        // Context for APP_VERSION with session "session-5", which is then checked for in the
        // request params.
        return RpcContextFactory.create(APP_VERSION, 0, 0, 5, "session-5", 0);
    }

    private static VideoFull contentGet(final RpcContext rpcContext) throws Exception {
        // 55 is the content id, which is expected as the first param.
        return BaseIviJsonRpc.getInstance(IviJsonRpc.class).contentGet(rpcContext, Database.getInstance(), 55,
                false, null, RequestSignatureKeysHolder.getKeys(rpcContext.getAppVersion()));
    }

    @Test
    public void signedContentGetCarriesMethodAndParamsAndIsMapped() throws Exception {
        mContentGetAnswer = "{\"jsonrpc\":\"2.0\",\"id\":ID,\"result\":{\"watchid\":\"w55\",\"title\":\"Film\",\"duration\":5400,"
                + "\"files\":[{\"id\":1,\"url\":\"http://127.0.0.1/media/55.mp4\",\"content_format\":\"MP4-hi\"}]}}";
        final RpcContext rpcContext = context();

        final VideoFull video = contentGet(rpcContext);

        assertEquals(1, mContentGets.size());
        final String[] sent = mContentGets.get(0);
        final JSONObject request = new JSONObject(sent[1]);
        assertEquals("da.content.get", request.getString("method"));
        final JSONArray params = request.getJSONArray("params");
        assertEquals(55, params.getInt(0));
        assertEquals(APP_VERSION, params.getJSONObject(1).getInt("app_version"));
        assertEquals("session-5", params.getJSONObject(1).getString("session"));
        // The URL carries the version, the server's timestamp and the signature of exactly the
        // body that was sent.
        final String sign = HexUtils.toHex(BlowfishCmac.calculateHash((TIMESTAMP + sent[1]).getBytes(),
                RequestSignatureKeysHolder.getKeys(APP_VERSION))).toLowerCase();
        // The whole URI must match, so extra or reordered query parameters fail the test.
        assertEquals("/light/?app_version=" + APP_VERSION + "&ts=" + TIMESTAMP + "&sign=" + sign, sent[0]);

        assertEquals("w55", video.watchid);
        assertEquals("Film", video.title);
        assertEquals(5400, video.duration);
        assertEquals(1, video.files.length);
        assertEquals("http://127.0.0.1/media/55.mp4", video.files[0].url);
        assertEquals("MP4-hi", video.files[0].content_format);
        // contentGet copies the answer's watchid into the context.
        assertEquals("w55", rpcContext.watchid);
    }

    @Test
    public void errorObjectReachesTheCallerAsException() throws Exception {
        mContentGetAnswer = "{\"jsonrpc\":\"2.0\",\"id\":ID,\"error\":{\"code\":403,\"message\":\"content is not available\"}}";
        final RpcContext rpcContext = context();
        try {
            contentGet(rpcContext);
            fail("an error object must not give a VideoFull");
        } catch (JSONRPCException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("content is not available"));
        }
        // A failed request leaves the context's watchid unset.
        assertNull(rpcContext.watchid);
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1, then decodes it as UTF-8.
     */
    private static String read(final InputStream in) throws java.io.IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
