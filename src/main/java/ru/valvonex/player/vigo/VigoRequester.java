/*
 * Sends HTTP GET requests to a service and turns the replies into model objects or exceptions.
 * Each of the two public entry points builds a request with its own builder subtype and passes it
 * to the private request method with its own connect timeout. Both builders share one parameter
 * encoder, picked when the class loads. The request method opens the connection and branches on
 * the status code: a 200 body is parsed as JSON, a 204 gives null, and other codes throw
 * VigoManager.VigoRequestFailedException. Every call blocks on network I/O, so callers should not
 * run it on a thread that must stay responsive.
 */
package ru.valvonex.player.vigo;

import java.net.HttpURLConnection;
import java.net.URL;

import ru.valvonex.logging.L;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.models.vigo.VigoError;
import ru.valvonex.models.vigo.VigoEventType;
import ru.valvonex.models.vigo.VigoNetworkStatus;
import ru.valvonex.models.vigo.VigoQuality;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.IoUtils;

public class VigoRequester {

    /**
     * Read timeout in milliseconds, shared by both request kinds; only the connect timeout differs
     * between them.
     */
    private static final int READ_TIMEOUT = 3000;

    /**
     * Connect timeouts in milliseconds: the status query gives up after 5 seconds, while a notify
     * may wait up to 15 seconds.
     */
    private static final int NETWORK_STATUS_CONNECT_TIMEOUT = 5000;
    private static final int NOTIFY_CONNECT_TIMEOUT = 15000;

    private static final VigoParamsEncoder PARAMS_ENCODER;

    static {
        // Chosen once at class load. The AES and Base64 encoder is used when its isAvailable check
        // passes, otherwise the URL-encoding one. Every request in the process then uses the same
        // encoding.
        PARAMS_ENCODER = AesAndBase64VigoParamsEncoder.isAvailable() ?
                new AesAndBase64VigoParamsEncoder() :
                new UrlEncodeVigoParamsEncoder();
    }

    /**
     * Builds the URL, performs one GET and returns the parsed body for 200 or null for 204; any
     * other code throws. For example, a 404 reads the error stream as a VigoError and throws with
     * its error and description fields, while a 302 throws the unknown-error message.
     */
    private static <T> T request(VigoRequestBuilder requestBuilder, int connect_timeout, Class<T> resultType) throws Exception {
        T result = null;

        Assert.assertNotNull(requestBuilder);
        final String urlString = requestBuilder.build();

        final URL url = new URL(urlString);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connect_timeout);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.connect();

        // getResponseCode waits for the status line, so both the connect and the read timeout can
        // expire here.
        final int responseCode = connection.getResponseCode();

        L.d("VIGO response code: ", responseCode);

        if (responseCode == HttpURLConnection.HTTP_OK) {
            final String response = IoUtils.readStreamAndClose(connection.getInputStream(), "UTF-8");
            // With a null resultType the 200 body is still read, but it is only logged together
            // with the request URL, and null is returned.
            if (resultType != null) {
                result = JacksonJsoner.read(response, resultType);
            } else {
                L.e(String.format("resultType is null for responseCode 200; request = %s; response = %s", urlString, response));
            }
        } else if (responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
            // Codes 400 through 599 are expected to carry a JSON body in the VigoError shape.
            if (responseCode >= 400 && responseCode <= 599) {
                // error bodies are only available through the error stream
                final String response = IoUtils.readStreamAndClose(connection.getErrorStream(), "UTF-8");
                final VigoError error = JacksonJsoner.read(response, VigoError.class);
                throw new VigoManager.VigoRequestFailedException("VIGO " + error.error + " error! responseCode: " + responseCode + "; description: " + error.description);
            } else {
                // Any code outside 200, 204 and 400 to 599 ends here, with only the number in the
                // message.
                throw new VigoManager.VigoRequestFailedException("VIGO unknown error! responseCode: " + responseCode);
            }
        }

        return result;
    }

    /**
     * Passes no result type, so a 200 body is read and logged, and nothing is returned to the
     * caller.
     */
    private static void request(VigoRequestBuilder requestBuilder, int timeout) throws Exception {
        request(requestBuilder, timeout, null);
    }

    /**
     * Asks for the network status for the qualities the player can offer. Returns null if the
     * service answers 204.
     */
    public static VigoNetworkStatus requestNetworkStatus(VigoQuality... availableQualities) throws Exception {
        final VigoRequestBuilder requestBuilder = new NetworkStatusVigoRequestBuilder(PARAMS_ENCODER, availableQualities);
        return request(requestBuilder, NETWORK_STATUS_CONNECT_TIMEOUT, VigoNetworkStatus.class);
    }

    /**
     * Reports one playback event. Every argument goes to NotifyVigoRequestBuilder, which uses the
     * shared encoder to put them into the URL. Failures reach the caller as exceptions.
     */
    public static void requestNotify(int sessionId, int sequence, VigoQuality quality, Integer bitrate, float duration, float position, VigoEventType eventType, int bufferPercentage, boolean isBuffering, Integer bufferingCount, Long lastBufferingTime) throws Exception {
        final VigoRequestBuilder requestBuilder = new NotifyVigoRequestBuilder(PARAMS_ENCODER, sessionId, sequence, quality, bitrate, duration, position, eventType, bufferPercentage, isBuffering, bufferingCount, lastBufferingTime);
        request(requestBuilder, NOTIFY_CONNECT_TIMEOUT);
    }

}
