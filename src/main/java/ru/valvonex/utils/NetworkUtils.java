/*
 * Reports the device's network state as strings and flags, runs HTTP requests through
 * caller-supplied callbacks, and surveys nearby Wi-Fi channels. Most connectivity and telephony
 * lookups go through Android system services, catch SecurityException, and fall back to null,
 * false, -1 or a fixed label. Two lookup tables give each mobile subtype a generation and a name,
 * and the two description methods share one formatter. Every handleConnection overload funnels
 * into one private method: it writes an optional body, accepts only HTTP 200, then hands the
 * connection or its input stream to a callback, and reports other codes and IOExceptions to a
 * ResponseHandler. The Wi-Fi survey turns each scan frequency into a band index and channel
 * number, then aggregates counts and peak signal levels per channel.
 */
package ru.valvonex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public final class NetworkUtils {

    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";

    /**
     * Maps a TelephonyManager network subtype to its generation label. Lookups pass a fallback
     * because unlisted subtypes, such as NETWORK_TYPE_UNKNOWN, are absent. The
     * NetworkUtils-qualified constants are declared further down. They are compile-time string
     * constants, so they already hold their values when this initializer runs at class load.
     */
    private static final SparseArray<String> NETWORK_TYPE = new SparseArray<String>() {{
        // 2G
        put(TelephonyManager.NETWORK_TYPE_1xRTT, NetworkUtils.NETWORK_2G);
        put(TelephonyManager.NETWORK_TYPE_CDMA,  NetworkUtils.NETWORK_2G);
        put(TelephonyManager.NETWORK_TYPE_EDGE,  NetworkUtils.NETWORK_2G);
        put(TelephonyManager.NETWORK_TYPE_GPRS,  NetworkUtils.NETWORK_2G);
        put(TelephonyManager.NETWORK_TYPE_IDEN,  NetworkUtils.NETWORK_2G);

        // 3G
        put(TelephonyManager.NETWORK_TYPE_EHRPD,  NetworkUtils.NETWORK_3G);
        put(TelephonyManager.NETWORK_TYPE_EVDO_0, NetworkUtils.NETWORK_3G);
        put(TelephonyManager.NETWORK_TYPE_EVDO_A, NetworkUtils.NETWORK_3G);
        put(TelephonyManager.NETWORK_TYPE_EVDO_B, NetworkUtils.NETWORK_3G);
        put(TelephonyManager.NETWORK_TYPE_HSDPA,  NetworkUtils.NETWORK_3G);
        put(TelephonyManager.NETWORK_TYPE_HSPA,   NetworkUtils.NETWORK_3G);
        put(TelephonyManager.NETWORK_TYPE_HSPAP,  NetworkUtils.NETWORK_3G);
        put(TelephonyManager.NETWORK_TYPE_HSUPA,  NetworkUtils.NETWORK_3G);
        put(TelephonyManager.NETWORK_TYPE_UMTS,   NetworkUtils.NETWORK_3G);

        // 4G
        put(TelephonyManager.NETWORK_TYPE_LTE, NetworkUtils.NETWORK_4G);
    }};

    /**
     * Maps the same subtypes to their individual names. writeNetworkInfoToString treats a null
     * from get as an unmapped subtype and prints the raw type numbers instead. Keep the key set in
     * step with NETWORK_TYPE so that a mobile network gets both a generation and a name.
     */
    private static final SparseArray<String> NETWORK_NAME = new SparseArray<String>() {{
        // 2G
        put(TelephonyManager.NETWORK_TYPE_1xRTT, NetworkUtils.NETWORK_1xRTT);
        put(TelephonyManager.NETWORK_TYPE_CDMA,  NetworkUtils.NETWORK_CDMA);
        put(TelephonyManager.NETWORK_TYPE_EDGE,  NetworkUtils.NETWORK_EDGE);
        put(TelephonyManager.NETWORK_TYPE_GPRS,  NetworkUtils.NETWORK_GPRS);
        put(TelephonyManager.NETWORK_TYPE_IDEN,  NetworkUtils.NETWORK_IDEN);

        // 3G
        put(TelephonyManager.NETWORK_TYPE_EHRPD,  NetworkUtils.NETWORK_EHRPD);
        put(TelephonyManager.NETWORK_TYPE_EVDO_0, NetworkUtils.NETWORK_EVDO_0);
        put(TelephonyManager.NETWORK_TYPE_EVDO_A, NetworkUtils.NETWORK_EVDO_A);
        put(TelephonyManager.NETWORK_TYPE_EVDO_B, NetworkUtils.NETWORK_EVDO_B);
        put(TelephonyManager.NETWORK_TYPE_HSDPA,  NetworkUtils.NETWORK_HSDPA);
        put(TelephonyManager.NETWORK_TYPE_HSPA,   NetworkUtils.NETWORK_HSPA);
        put(TelephonyManager.NETWORK_TYPE_HSPAP,  NetworkUtils.NETWORK_HSPAP);
        put(TelephonyManager.NETWORK_TYPE_HSUPA,  NetworkUtils.NETWORK_HSUPA);
        put(TelephonyManager.NETWORK_TYPE_UMTS,   NetworkUtils.NETWORK_UMTS);

        // 4G
        put(TelephonyManager.NETWORK_TYPE_LTE, NetworkUtils.NETWORK_LTE);
    }};

    /**
     * isWifiConnection is true for any active network whose type maps to true here. TYPE_ETHERNET is
     * added only from API 13.
     */
    private static final SparseBooleanArray NETWORK_INFO = new SparseBooleanArray() {{
        put(ConnectivityManager.TYPE_WIFI, true);
        put(ConnectivityManager.TYPE_WIMAX, true);
        // Listed explicitly, although get(type, false) already yields false for any absent key.
        put(ConnectivityManager.TYPE_MOBILE, false);
        if (Build.VERSION.SDK_INT >= 13)
            put(ConnectivityManager.TYPE_ETHERNET, true);
    }};

    /**
     * Получение типа сети, используемой для передачи данных по мобильной связи.
     *
     * @see TelephonyManager#getNetworkType()
     */
    public static String getNetworkTypeName(Context context) {
        // Starts as the fallback, so a missing telephony service, a SecurityException or an
        // unmapped subtype all return "Unknown". isWifiConnection is also true for WiMAX and
        // Ethernet, so those report "WiFi". Only otherwise is the mobile subtype looked up:
        // NETWORK_TYPE_HSPAP gives "3G" and NETWORK_TYPE_LTE gives "4G".
        String type = NETWORK_UNKNOWN;
        if (isWifiConnection(context)) {
            type = NETWORK_WIFI;
        } else {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    type = NETWORK_TYPE.get(telephonyManager.getNetworkType(), NETWORK_UNKNOWN);
                } catch (SecurityException e) {
                    // ignore
                }
            }
        }
        return type;
    }

    /**
     * Получение информации по активным сетям.
     */
    public static String getActiveNetworkDescription(Context context) {
        // Returns null both when there is no active network and when a SecurityException is
        // caught. Otherwise one entry is formatted with only the connection state appended; a
        // mobile HSPA link gives "3G [HSPA] (CONNECTED)".
        String description = null;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return null;
            }
            final StringBuilder builder = new StringBuilder();
            final String connStateStr = " (" + activeNetInfo.getState().toString() + ")";
            writeNetworkInfoToString(builder, activeNetInfo, connStateStr);
            description = builder.toString();
        } catch (SecurityException e) {
            // ignore
        }
        return description;
    }

    /**
     * Получение информации по всем доступным сетям.
     */
    public static String getAvailableNetworkDescriptions(Context context) {
        // Unlike getActiveNetworkDescription, this starts from an empty string, so a null array or
        // a SecurityException yields "" rather than null. Each network's state is followed by its
        // extra info when present. Every entry, the last included, ends with "; ", as in "WiFi
        // (CONNECTED); ".
        String description = "";
        try {
            @SuppressWarnings("deprecation")
            final NetworkInfo[] availableNetsInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
            final StringBuilder builder = new StringBuilder();
            if (availableNetsInfo != null) {
                for (NetworkInfo info : availableNetsInfo) {
                    final String connStateStr = new StringBuilder().append(" (").append(info.getState())
                            .append(info.getExtraInfo() != null ? ", " + info.getExtraInfo() : "")
                            .append(")").toString();
                    writeNetworkInfoToString(builder, info, connStateStr);
                    builder.append("; ");
                }
                description = builder.toString();
            }
        } catch (SecurityException e) {
            // ignore
        }
        return description;
    }

    /**
     * Appends one network to builder. Mobile links appear as "generation [name]"; Wi-Fi, Ethernet
     * and VPN as a fixed label; WiMAX as "4G [WiMax]"; any other type as its type name with the
     * raw type and subtype numbers. connStateStr is appended last in every branch, and the caller
     * decides what it contains.
     */
    private static void writeNetworkInfoToString(StringBuilder builder, NetworkInfo activeNetInfo, String connStateStr) {
        final int connType = activeNetInfo.getType();
        final int networkType = activeNetInfo.getSubtype();
        switch (connType) {
            case ConnectivityManager.TYPE_MOBILE:
                // An unmapped subtype falls back to the platform's type name. NETWORK_NAME then
                // misses too, so the bracket holds the raw numbers: the type name followed by [0,
                // subtype], since TYPE_MOBILE is 0.
                builder.append(NETWORK_TYPE.get(networkType, activeNetInfo.getTypeName())).append(" [");
                final String networkName = NETWORK_NAME.get(networkType);
                if (networkName != null) {
                    builder.append(networkName);
                } else {
                    builder.append(connType).append(", ").append(networkType);
                }
                builder.append("]").append(connStateStr);
                break;
            case ConnectivityManager.TYPE_WIFI:
                builder.append(NetworkUtils.NETWORK_WIFI).append(connStateStr);
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                builder.append(NetworkUtils.NETWORK_ETHERNET).append(connStateStr);
                break;
            case ConnectivityManager.TYPE_WIMAX:
                builder.append(NetworkUtils.NETWORK_4G).append(" [").append(NetworkUtils.NETWORK_WIMAX).append("]").append(connStateStr);
                break;
            case ConnectivityManager.TYPE_VPN:
                builder.append(NetworkUtils.NETWORK_VPN).append(connStateStr);
                break;
            default:
                builder.append(activeNetInfo.getTypeName()).append(" [").append(connType).append(", ").append(networkType).append("]").append(connStateStr);
        }
    }

    /**
     * True only when an active network exists and its type is marked true in NETWORK_INFO. Wi-Fi,
     * WiMAX and, from API 13, Ethernet count. Mobile and unlisted types such as VPN give false, as
     * does a SecurityException.
     */
    public static boolean isWifiConnection(Context context) {
        boolean result = false;
        try {
            final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            result = networkInfo != null && NETWORK_INFO.get(networkInfo.getType(), false);
        } catch (SecurityException e) {
            // ignore
        }
        return result;
    }

    /**
     * <p>Вернет url, на который перенаправляет стартовый url (или сам стартовый url, если редиректа нет). Заметьте,
     * что эта функция потенциально может свернуть с первоначального протокола (например, с https на http или наоборот),
     * что в случае приложений плеера может привести к неправильному отображению рекламы. Поэтому перед передачей
     * итогового url вызывающему креативу, следует пройтись по всей цепочке редиректов и проверить,
     * не изменился ли протокол.
     *
     * @param url - стартовый url
     * @return - итоговый url
     * @throws IOException
     */
    public static String getRedirectedUrl(String url) throws IOException {
        // Follows redirects one hop at a time with automatic following turned off, so each
        // intermediate Location is seen. The loop ends when a response has no Location, or one
        // equal to the current url, and that url is returned. An empty or null input is rejected
        // with IllegalArgumentException before any request.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException();
        }

        String prevUrl = url;
        HttpURLConnection connection;
        while (true) {
            final URL realUrl = new URL(prevUrl);
            connection = (HttpURLConnection) realUrl.openConnection();
            connection.setInstanceFollowRedirects(false);
            // Reading a header sends the request. The connection is closed right after, so only
            // each hop's headers are used and no body is read.
            final String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (TextUtils.isEmpty(location) || prevUrl.equals(location)) {
                return prevUrl;
            }
            // The Location value is used as given, so it must be an absolute URL. Otherwise the
            // next new URL throws MalformedURLException, which leaves the method as an
            // IOException.
            prevUrl = location;
        }
    }

    /**
     * Тип сети 2G.
     * <p/>
     * Подразумеваются типы: GPRS, EDGE, CDMA, 1xRTT, IDEN.
     */
    private static final String NETWORK_2G = "2G";
    /**
     * Тип сети 3G.
     * <p/>
     * Подразумеваются типы: UMTS, EVDO_0, EVDO_A, EVDO_B, HSDPA, HSUPA, HSPA, HSPAP, EHRPD.
     */
    private static final String NETWORK_3G = "3G";
    /**
     * Тип сети 4G.
     * <p/>
     * Подразумеваются типы: LTE.
     */
    private static final String NETWORK_4G = "4G";
    /**
     * Тип сети WiFi.
     */
    private static final String NETWORK_WIFI = "WiFi";
    /**
     * Тип сети неизвестен.
     */
    private static final String NETWORK_UNKNOWN = "Unknown";
    /**
     * Тип сети GPRS.
     */
    private static final String NETWORK_GPRS = "GPRS";
    /**
     * Тип сети EDGE.
     */
    private static final String NETWORK_EDGE = "EDGE";
    /**
     * Тип сети UMTS.
     */
    private static final String NETWORK_UMTS = "UMTS";
    /**
     * Тип сети CDMA: Either IS95A or IS95B.
     */
    private static final String NETWORK_CDMA = "CDMA";
    /**
     * Тип сети EVDO revision 0.
     */
    private static final String NETWORK_EVDO_0 = "EVDO_0";
    /**
     * Тип сети EVDO revision A.
     */
    private static final String NETWORK_EVDO_A = "EVDO_A";
    /**
     * Тип сети 1xRTT.
     */
    private static final String NETWORK_1xRTT = "1xRTT";
    /**
     * Тип сети HSDPA.
     */
    private static final String NETWORK_HSDPA = "HSDPA";
    /**
     * Тип сети HSUPA.
     */
    private static final String NETWORK_HSUPA = "HSUPA";
    /**
     * Тип сети HSPA.
     */
    private static final String NETWORK_HSPA = "HSPA";
    /**
     * Тип сети IDEN: Integrated Dispatch Enhanced Network.
     */
    private static final String NETWORK_IDEN = "IDEN";
    /**
     * Тип сети EVDO revision B.
     */
    private static final String NETWORK_EVDO_B = "EVDO_B";
    /**
     * Тип сети LTE.
     */
    private static final String NETWORK_LTE = "LTE";
    /**
     * Тип сети eHRPD: Evolved High Rate Packet Data.
     */
    private static final String NETWORK_EHRPD = "EHRPD";
    /**
     * Тип сети HSPAP: HSPA+.
     */
    private static final String NETWORK_HSPAP = "HSPAP";
    /**
     * Тип сети WiMax.
     */
    private static final String NETWORK_WIMAX = "WiMax";
    /**
     * Тип сети Ethernet.
     */
    private static final String NETWORK_ETHERNET = "Ethernet";
    /**
     * Тип сети VPN.
     */
    private static final String NETWORK_VPN = "VPN";

    /**
     * Marker supertype shared by the callback interfaces below; it declares nothing.
     */
    public interface Handler {
    }

    /**
     * Receives the two failure outcomes of handleConnection. A status other than 200 arrives
     * through handleResponseCode. An IOException from opening, writing, reading or the other
     * callbacks arrives through handleException. A malformed url is not reported here.
     */
    public interface ResponseHandler extends Handler {
        void handleException(Exception e);

        void handleResponseCode(int code);
    }

    /**
     * Supplies the whole request body as bytes. handleConnection calls it before opening the
     * connection's output stream, then writes and flushes the returned array.
     */
    public interface OutputHandler extends Handler {
        byte[] getOutputBytes(OutputStream outputStream) throws IOException;
    }

    /**
     * Given the connection after a 200 response. The connection is disconnected as soon as this
     * returns, so everything needed must be read inside.
     */
    public interface ConnectionHandler<T> extends Handler {
        T handleConnection(HttpURLConnection connection) throws IOException;
    }

    /**
     * Given a buffered input stream over a 200 response body. The stream is closed and the
     * connection disconnected right after this returns, so the result must not hold on to the
     * stream.
     */
    public interface InputHandler<T> extends Handler {
        T handleInput(InputStream inputStream) throws IOException;
    }

    public static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";

    /**
     * IOException that also carries an HTTP status code. toString prefixes it: code 404 prints
     * "HTTP response = 404, " followed by the usual exception text.
     */
    public static class HttpErrorException extends IOException {

        public final int ResponseCode;

        public HttpErrorException(int responseCode) {
            this.ResponseCode = responseCode;
        }

        public HttpErrorException(int responseCode, String detailMessage) {
            super(detailMessage);
            this.ResponseCode = responseCode;
        }

        public String toString() {
            return "HTTP response = " + ResponseCode + ", " + super.toString();
        }
    }

    /**
     * Shared body of every public overload. Nothing is requested, and null is returned, when url
     * is empty or no handler at all is given. A malformed url also returns null without notifying
     * exceptionHandler. Only HTTP 200 counts as success; any other code, including other 2xx
     * codes, goes to handleResponseCode and returns null. On success a ConnectionHandler wins over
     * an InputHandler, and with neither the request still runs and null is returned.
     * RuntimeExceptions from callbacks are not caught; they propagate after the finally block
     * cleans up.
     */
    private static <T> T handleConnection(String url, String requestMethod, String requestContentType,
                                          OutputHandler outputHandler, ConnectionHandler<T> connectionHandler,
                                          InputHandler<T> inputHandler, ResponseHandler exceptionHandler) {
        // Never reassigned, so every path that does not return a handler's value returns null.
        final T result = null;
        if (!TextUtils.isEmpty(url)
                && (connectionHandler != null || outputHandler != null || inputHandler != null || exceptionHandler != null)) {
            URL urlObj;
            try {
                urlObj = new URL(url);
            } catch (MalformedURLException e) {
                return null;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) urlObj.openConnection();
                // Output is enabled only when a body will be written, and input only when an
                // InputHandler will read the response.
                connection.setDoOutput(outputHandler != null);
                connection.setDoInput(inputHandler != null);
                if (!TextUtils.isEmpty(requestMethod)) {
                    connection.setRequestMethod(requestMethod);
                }
                if (!TextUtils.isEmpty(requestContentType)) {
                    connection.setRequestProperty("Content-type", requestContentType);
                }
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    if (outputHandler != null) {
                        final byte[] output = outputHandler.getOutputBytes(outputStream);
                        // The body bytes are obtained first, so an IOException from the
                        // OutputHandler aborts before any output stream is opened.
                        outputStream = new BufferedOutputStream(connection.getOutputStream());
                        IoUtils.writeBytes(output, outputStream, false);
                        outputStream.flush();
                    }
                    // getResponseCode completes the request, including any written body, and
                    // blocks until the status line arrives.
                    final int responseCode = connection.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        if (exceptionHandler != null) {
                            exceptionHandler.handleResponseCode(responseCode);
                        }
                        return result;
                    }
                    if (connectionHandler != null) {
                        return connectionHandler.handleConnection(connection);
                    } else if (inputHandler != null) {
                        inputStream = new BufferedInputStream(connection.getInputStream());
                        return inputHandler.handleInput(inputStream);
                    }
                } finally {
                    // Streams are closed with their errors ignored, and the connection is
                    // disconnected whichever way the inner block exits. This includes the early
                    // returns for a non-200 status or a handler's result.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                    connection.disconnect();
                }
            } catch (IOException e) {
                // Covers IOException from opening the connection, writing the body, reading the
                // status and the handlers themselves. The method then returns null.
                if (exceptionHandler != null) {
                    exceptionHandler.handleException(e);
                }
            }
        }
        return result;
    }

    /**
     * The public overloads fill in defaults: GET when no method is given (except the body-only
     * variant, which uses POST) and no content type. Each passes at most one of ConnectionHandler
     * and InputHandler, so the precedence in the private method never applies through them.
     */
    public static <T> T handleConnection(String url, String requestMethod, String requestContentType,
                                         OutputHandler outputHandler, ConnectionHandler<T> connectionHandler,
                                         ResponseHandler exceptionHandler) {
        return handleConnection(url, requestMethod, requestContentType, outputHandler, connectionHandler, null, exceptionHandler);
    }

    public static <T> T handleConnection(String url, String requestMethod, String requestContentType,
                                         OutputHandler outputHandler, InputHandler<T> inputHandler,
                                         ResponseHandler exceptionHandler) {
        return handleConnection(url, requestMethod, requestContentType, outputHandler, null, inputHandler, exceptionHandler);
    }

    public static <T> T handleConnection(String url, OutputHandler outputHandler, ConnectionHandler<T> connectionHandler,
                                         ResponseHandler exceptionHandler) {
        return handleConnection(url, REQUEST_METHOD_GET, null, outputHandler, connectionHandler, null, exceptionHandler);
    }

    public static <T> T handleConnection(String url, OutputHandler outputHandler, InputHandler<T> inputHandler,
                                         ResponseHandler exceptionHandler) {
        return handleConnection(url, REQUEST_METHOD_GET, null, outputHandler, null, inputHandler, exceptionHandler);
    }

    /**
     * Sends the body as a POST and discards the outcome. With no response or result handler, the
     * return value is always null and failures are silent.
     */
    public static <T> T handleConnection(String url, OutputHandler outputHandler) {
        return handleConnection(url, REQUEST_METHOD_POST, null, outputHandler, null, null, null);
    }

    public static <T> T handleConnection(String url, ConnectionHandler<T> connectionHandler) {
        return handleConnection(url, REQUEST_METHOD_GET, null, null, connectionHandler, null, null);
    }

    public static <T> T handleConnection(String url, InputHandler<T> inputHandler) {
        return handleConnection(url, REQUEST_METHOD_GET, null, null, null, inputHandler, null);
    }

    /**
     * A GET whose only effect is reporting a non-200 status or an IOException to exceptionHandler;
     * nothing is read from the response.
     */
    public static void handleConnection(String url, ResponseHandler exceptionHandler) {
        handleConnection(url, REQUEST_METHOD_GET, null, null, null, null, exceptionHandler);
    }

    /**
     * @param url - адрес запроса
     * @return код ответа
     */
    public static int getUrlResponseCode(String url) {
        // Asks for the status without following redirects, with 10-second connect and read
        // timeouts, so a redirect reports its 3xx code. -1 means an IOException occurred,
        // including a malformed url.
        return resolveUrl(url, false, 10).first;
    }

    /**
     * Определит итоговый адрес + код ответа.
     * <p/>
     * <p>Заметьте, что эта функция потенциально может свернуть с первоначального протокола (например, с https на http
     * или наоборот), что в случае приложений плеера может привести к неправильному отображению рекламы.
     * Поэтому перед передачей итогового url вызывающему креативу, следует пройтись по всей цепочке редиректов
     * и проверить, не изменился ли протокол.
     *
     * @param url        - адрес для запроса
     * @param redirect   - следовать ли редиректам
     * @param timeOutSec - тайм-аут в секундах
     * @return пара (код ответа, конечный url)
     */
    public static Pair<Integer, String> resolveUrl(String url, boolean redirect, int timeOutSec) {
        // Returns (status, url). With redirect off, the status is the first response's and the url
        // is the connection's URL. Any IOException, including a malformed url, yields (-1, url)
        // with the input url unchanged. Timeouts are given in seconds and converted to
        // milliseconds, so 10 becomes 10000 ms for both connecting and reading.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(redirect);
            connection.setConnectTimeout(timeOutSec * 1000);
            connection.setReadTimeout(timeOutSec * 1000);
            connection.connect();
            final int responseCode = connection.getResponseCode();
            // With redirect set, the connection follows redirects itself, and a 301 or 302 that it
            // leaves (to another protocol) is followed here; any other status is the final answer.
            // A Location equal to the current url stops the chain. If the nested result carries an
            // empty url, this level reports its own code and url instead.
            if (redirect && (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP)) {
                final String redirectUrl = connection.getHeaderField("Location");
                // The connection is released and nulled before recursing. The finally block then
                // does not disconnect it again, and the fallback return below reports the input
                // url instead of reading the closed connection.
                connection.disconnect();
                connection = null;
                if (!TextUtils.equals(redirectUrl, url)) {
                    // A missing Location arrives here as null, and the nested call fails with (-1,
                    // null). Its empty url then makes this level report its own 301 or 302 with
                    // the input url.
                    final Pair<Integer, String> redirectPair = NetworkUtils.resolveUrl(redirectUrl, true, timeOutSec);
                    if (!TextUtils.isEmpty(redirectPair.second)) {
                        return redirectPair;
                    }
                }
            }
            // When no redirect was taken here, getURL reflects any redirects the connection
            // followed on its own, so it may differ from url.
            return new Pair<>(responseCode, connection != null ? connection.getURL().toString() : url);
        } catch (IOException e) {
            return new Pair<>(-1, url);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Immutable result of getWiFiBroadcastInfo; the two strings carry their own label prefixes.
     */
    public static class WifiBroadcastInfo {
        /**
         * <p><code>true</code> если обнаружено более одной беспроводной сети
         * с тем же SSID, что и у текущей.
         */
        public final boolean IsEnterprise;
        /**
         * <p>Информация о текущей точке доступа.</p>
         * <p>Формат: [диапазон]:[канал]:[уровень сигнала от 0 до 100]</p>
         */
        public final String CurrentWifiInfo;
        /**
         * <p>Информация о каналах в которых производится широковещательная передача.</p>
         * <p>Формат: [диапазон]:[канал]:[количество активных сетей]:[максимальный уровень сигнала от 0 до 100]</p>
         */
        public final String BroadcastWifiInfo;

        public WifiBroadcastInfo(boolean isEnterprise, String currentWifiInfo, String broadcastWifiInfo) {
            IsEnterprise = isEnterprise;
            CurrentWifiInfo = currentWifiInfo;
            BroadcastWifiInfo = broadcastWifiInfo;
        }
    }

    /**
     * Returns null when Wi-Fi is off, when there is no connection info, or when these calls throw
     * SecurityException. Otherwise it always returns an object, even when the scan list is null or
     * empty.
     */
    @Nullable
    @SuppressWarnings("deprecation")
    public static WifiBroadcastInfo getWiFiBroadcastInfo(Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo currentWifiSignalInfo;
        List<ScanResult> scanResults;
        try {
            if (!wifiManager.isWifiEnabled()) {
                return null;
            }
            currentWifiSignalInfo = wifiManager.getConnectionInfo();
            if (currentWifiSignalInfo == null) {
                return null;
            }
            scanResults = wifiManager.getScanResults();
        } catch (SecurityException e) {
            return null;
        }
        // Per-channel tables keyed by channel number: band index, number of scan results and
        // highest normalised signal level. A scan result whose frequency lies outside both bands
        // lands under channel -1 with band index 0.
        final SparseIntArray channelsRangeIndex = new SparseIntArray();
        final SparseIntArray channelsNetworksCount = new SparseIntArray();
        final SparseIntArray channelsMaxSignalLevel = new SparseIntArray();
        int currentNetworksCount = 0;
        // -1 and the unknown band stand until the current channel is found. It comes from the
        // connection frequency on API 21+, or else from the scan result matching the current
        // BSSID. If neither succeeds, the current info prints "unknown:-1".
        int currentChannel = -1;
        int currentChannelRangeIndex = RANGE_IND_UNKNOWN;
        if (Build.VERSION.SDK_INT >= 21) {
            final int currentFrequency = currentWifiSignalInfo.getFrequency();
            currentChannelRangeIndex = getRangeInd(currentFrequency);
            currentChannel = getWifiChannel(currentFrequency, currentChannelRangeIndex);
        }
        if (scanResults != null && !scanResults.isEmpty()) {
            final String currentBSSID = currentWifiSignalInfo.getBSSID();
            String currentSSID = currentWifiSignalInfo.getSSID();
            // getSSID wraps a UTF-8 SSID in double quotes, while ScanResult.SSID is bare, so the
            // quotes are stripped before comparing: a 6-character quoted Home becomes the
            // 4-character Home. The length check keeps a lone quote character from being cut.
            if (!TextUtils.isEmpty(currentSSID)) {
                final int ssidLength = currentSSID.length();
                if (ssidLength > 1 && currentSSID.startsWith(NetworkUtils.QUOTE) && currentSSID.endsWith(NetworkUtils.QUOTE)) {
                    currentSSID = currentSSID.substring(1, ssidLength - 1);
                }
            }
            for (ScanResult scanResult : scanResults) {
                final int scanResultChannelRangeIndex = getRangeInd(scanResult.frequency);
                final int channel = getWifiChannel(scanResult.frequency, scanResultChannelRangeIndex);
                Assert.assertTrue(scanResultChannelRangeIndex >= RANGE_IND_UNKNOWN);
                channelsRangeIndex.put(channel, scanResultChannelRangeIndex);
                // Levels are normalised to 0–99 by calculateSignalLevel with
                // WIFI_SIGNAL_NUM_LEVELS, so values from different scans compare directly.
                final int normSignalLevel = WifiManager.calculateSignalLevel(scanResult.level, WIFI_SIGNAL_NUM_LEVELS);
                final int maxNormSignalLevel = channelsMaxSignalLevel.get(channel);
                // get returns 0 for a channel not seen yet, so the first result on a channel is
                // always stored. After that only a higher level replaces it: levels 40, then 70,
                // then 55 leave 70.
                if (normSignalLevel > maxNormSignalLevel || maxNormSignalLevel == 0) {
                    channelsMaxSignalLevel.put(channel, normSignalLevel);
                }
                // Counts every scan result on the channel, whatever its SSID, so the broadcast
                // count includes neighbouring networks.
                channelsNetworksCount.put(channel, channelsNetworksCount.get(channel) + 1);
                // Each scan result sharing the current SSID is counted. More than one, such as two
                // access points of the same network, sets IsEnterprise.
                if (TextUtils.equals(scanResult.SSID, currentSSID)) {
                    currentNetworksCount++;
                    // Android 4
                    if (currentChannel == -1) {
                        // Reached only when the connection frequency gave no channel, which is
                        // always the case below API 21. The channel is then taken from the scan
                        // result whose BSSID matches the connected access point. The first match
                        // wins, because currentChannel is no longer -1 after it.
                        if (TextUtils.equals(scanResult.BSSID, currentBSSID)) {
                            currentChannel = channel;
                            currentChannelRangeIndex = scanResultChannelRangeIndex;
                        }
                    }
                }
            }
        }
        // Zero only when the scan list was null or empty, in which case "unavailable" is printed
        // instead of entries.
        final int channelCount = channelsNetworksCount.size();
        final StringBuilder broadcastInfoSb = new StringBuilder("Broadcast (range:channel:count:max signal):");
        if (channelCount == 0) {
            broadcastInfoSb.append(" unavailable");
        } else {
            // SparseIntArray keeps keys sorted, so channels are listed in ascending order with -1
            // first. Every entry ends with a comma: " 2GHz:6:3:72," means three networks on
            // channel 6 peaking at level 72.
            for (int i = 0; i < channelCount; ++i) {
                final int channel = channelsNetworksCount.keyAt(i);
                broadcastInfoSb.append(" ").append(RANGE_GHZ_STR[channelsRangeIndex.get(channel)]).append(":")
                        .append(channel).append(":")
                        .append(channelsNetworksCount.get(channel)).append(":")
                        .append(channelsMaxSignalLevel.get(channel)).append(",");
            }
        }
        // The current entry uses the band and channel found above, plus the connection RSSI
        // normalised to the same 0–99 scale, as in "Current (range:channel:signal): 5GHz:36:80".
        final String currentWifiInfoStr = "Current (range:channel:signal): " +
                RANGE_GHZ_STR[currentChannelRangeIndex] + ":" + currentChannel + ":" +
                WifiManager.calculateSignalLevel(currentWifiSignalInfo.getRssi(), WIFI_SIGNAL_NUM_LEVELS);
        // IsEnterprise needs at least two scan results with the current SSID, so it is false
        // whenever the scan list is null or empty.
        return new WifiBroadcastInfo(currentNetworksCount > 1, currentWifiInfoStr, broadcastInfoSb.toString());
    }

    /**
     * Band indices double as positions in RANGE_GHZ_STR, so the two must stay in the same order.
     * getRangeInd returns one of these three.
     */
    private static final int RANGE_IND_UNKNOWN = 0;
    private static final int RANGE_IND_2_GHZ = 1;
    private static final int RANGE_IND_5_GHZ = 2;
    private static final String[] RANGE_GHZ_STR = new String[]{"unknown", "2GHz", "5GHz"};

    /**
     * Inclusive band limits, used by getRangeInd and as the zero points of the channel formulas:
     * 2412 MHz is channel 1 and 5170 MHz is channel 34.
     */
    private static final int RANGE_2_GHZ_MIN_FREQ = 2412;
    private static final int RANGE_2_GHZ_MAX_FREQ = 2484;
    private static final int RANGE_5_GHZ_MIN_FREQ = 5170;
    private static final int RANGE_5_GHZ_MAX_FREQ = 5825;

    private static final String QUOTE = "\"";

    /**
     * Number of levels passed to calculateSignalLevel, giving results from 0 to 99.
     */
    private static final int WIFI_SIGNAL_NUM_LEVELS = 100;

    /**
     * Derives the band from the frequency first, so any frequency outside both bands yields -1.
     */
    public static int getWifiChannel(int frequency) {
        return getWifiChannel(frequency, getRangeInd(frequency));
    }

    /**
     * Returns -1 for the unknown band or any other index. In the 2.4 GHz band, channels are 5 MHz
     * apart starting at 2412: 2437 gives (2437 - 2412) / 5 + 1 = 6. 2484 is special-cased to 14,
     * because the formula would give 15. In the 5 GHz band, 5180 gives (5180 - 5170) / 5 + 34 =
     * 36, and 5825 gives 165. Integer division truncates, so an off-grid frequency maps to the
     * channel below it.
     */
    public static int getWifiChannel(int frequency, int rangeInd) {
        int channel = -1;
        switch (rangeInd) {
            case RANGE_IND_2_GHZ:
                // Notes:
                // 14 канал (соответствующий резонансной частоте 2484 МГц) доступен лишь в некоторых регионах.
                // Интервал между центрами соседних каналов - 5 МГц (полоса пропускания канала не более 20 МГц).
                channel = frequency == RANGE_2_GHZ_MAX_FREQ ? 14 : (frequency - RANGE_2_GHZ_MIN_FREQ) / 5 + 1;
                break;
            case RANGE_IND_5_GHZ:
                channel = (frequency - RANGE_5_GHZ_MIN_FREQ) / 5 + 34;
                break;
        }
        return channel;
    }

    /**
     * Classifies a frequency in MHz into a band index, with bounds inclusive on both sides. 2484
     * is 2 GHz and 5825 is 5 GHz, while 5000 or 0 give the unknown index.
     */
    public static int getRangeInd(int frequency) {
        if (frequency >= RANGE_2_GHZ_MIN_FREQ && frequency <= RANGE_2_GHZ_MAX_FREQ) {
            return RANGE_IND_2_GHZ;
        } else if (frequency >= RANGE_5_GHZ_MIN_FREQ && frequency <= RANGE_5_GHZ_MAX_FREQ) {
            return RANGE_IND_5_GHZ;
        }
        return RANGE_IND_UNKNOWN;
    }

    /**
     * Returns the ConnectivityManager type of the active network only while it is connected or
     * connecting. Returns -1 when there is none, when it is disconnected, or when context is null.
     */
    public static int getNetworkType(Context context) {
        final NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
        return (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) ? activeNetInfo.getType() : -1;
    }

    /**
     * Returns null for a null context or a SecurityException. The lookup runs as a lambda passed
     * to ThreadUtils.tryRunWithDeadline together with the value 15000L.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return context == null ? null :
                ThreadUtils.tryRunWithDeadline(() -> {
                    NetworkInfo networkInfo = null;
                    try {
                        networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    } catch (SecurityException e) {
                        // ignore
                    }
                    return networkInfo;
                }, 15000L);
    }

    /**
     * Based on the active network only: true for Wi-Fi or Ethernet that is connected or
     * connecting. WiMAX, mobile and VPN count as not wideband.
     */
    public static boolean isWidebandConnected(Context context) {
        final int type = getNetworkType(context);
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET;
    }

    /**
     * Unlike isWidebandConnected, this checks Wi-Fi and Ethernet separately, whichever one is
     * active, and requires a completed connection rather than one still connecting.
     */
    public static boolean isWidebandAvailable(Context context) {
        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo ethernetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return (wifiInfo != null && wifiInfo.isConnected()) || (ethernetInfo != null && ethernetInfo.isConnected());
    }

    /**
     * True whenever an active network object exists, even if it is still connecting or
     * disconnected. Use isNetworkConnected for a completed connection.
     */
    public static boolean isNetworkAvailable(Context context) {
        return getActiveNetworkInfo(context) != null;
    }

    public static boolean isNetworkConnected(Context context) {
        final NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns whatever the telephony service reports, which may be empty. "UNKNOWN" is returned
     * only when the service is absent or a SecurityException is thrown.
     */
    public static String getOperatorName(Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephonyManager != null) {
                return telephonyManager.getNetworkOperatorName();
            }
        } catch (SecurityException e) {
            // ignore
        }
        return "UNKNOWN";
    }

    /**
     * Lists registered cells only, each as " TYPE:dBm:level, ", such as " LTE:-95:3, ". Returns
     * null below API 17, without a telephony service, on SecurityException, or when cell info is
     * null or empty. If no cell is registered, only the prefix is returned. WCDMA strength is read
     * only from API 18, so below that a WCDMA cell adds its type with no separator after it.
     */
    @Nullable
    public static String getGsmSignalInfo(Context context) {
        String registeredInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (telephonyManager != null) {
                    final List<CellInfo> allInfo = telephonyManager.getAllCellInfo();
                    if (allInfo != null && !allInfo.isEmpty()) {
                        final StringBuilder gsmCellsSb = new StringBuilder("Registered gsm cells: ");
                        for (CellInfo info : allInfo) {
                            if (info.isRegistered()) {
                                CellSignalStrength strength = null;
                                String networkType = null;
                                if (info instanceof CellInfoGsm) {
                                    strength = ((CellInfoGsm) info).getCellSignalStrength();
                                    networkType = CELL_TYPE_GSM;
                                } else if (info instanceof CellInfoCdma) {
                                    strength = ((CellInfoCdma) info).getCellSignalStrength();
                                    networkType = CELL_TYPE_CDMA;
                                } else if (info instanceof CellInfoWcdma) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        strength = ((CellInfoWcdma) info).getCellSignalStrength();
                                    }
                                    networkType = CELL_TYPE_WCDMA;
                                } else if (info instanceof CellInfoLte) {
                                    strength = ((CellInfoLte) info).getCellSignalStrength();
                                    networkType = CELL_TYPE_LTE;
                                }
                                if (networkType != null) {
                                    gsmCellsSb.append(" ").append(networkType);
                                    if (strength != null) {
                                        gsmCellsSb.append(":").append(strength.getDbm()).append(":").append(strength.getLevel()).append(", ");
                                    }
                                }
                            }
                        }
                        registeredInfo = gsmCellsSb.toString();
                    }
                }
            } catch (SecurityException e) {
                // ignore
            }
        }
        return registeredInfo;
    }

    private static final String CELL_TYPE_GSM = "GSM";
    private static final String CELL_TYPE_CDMA = "CDMA";
    private static final String CELL_TYPE_WCDMA = "WCDMA";
    private static final String CELL_TYPE_LTE = "LTE";

    public static final String PARAM_LOCATION = "Location";

    /**
     * Checks only that java.net.URL can parse the string, which requires a known protocol. Nothing
     * is contacted.
     */
    public static boolean isUrlValid(String urlStr) {
        try {
            new URL(urlStr);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Looks only at SIM state: any state other than SIM_STATE_NOT_READY returns true, including an
     * absent SIM.
     */
    public static boolean hasImei(@NonNull Context context) {
        Assert.assertNotNull("context == null : 4028818A55DA5CA40155DA5CA4700000", context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() != TelephonyManager.SIM_STATE_NOT_READY;
    }
}
