/*
 * Makes synchronous HTTP GET calls to the mobile API for version, user, video, compilation and
 * purchase-option data, and maps the replies to model objects. Each request method builds a
 * RequestBuilder, adds the vendor parameter through applyVendorId, then adds its own query
 * parameters. It then calls requestObject or requestTypedArray, and both of these go through
 * requestGetStream. The "result" member of the reply is turned back into a string and handed to
 * JacksonJsoner; when it is missing, the method returns null. Network and parse failures reach the
 * caller as IOException or JSONException.
 */
package ru.valvonex.sdk;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.AndroidConstants;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.AppLog;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.user.User;
import ru.valvonex.utils.IoUtils;

class IviPlayerRequester {
    /**
     * These are the top-level reply keys. Only ERROR and RESULT are read inside this class.
     */
    private static final String ERROR = "error";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MESSAGE = "message";
    private static final String RESULT = "result";

    private static final String PARAM_APP_VERSION = "app_version";
    private static final String PARAM_DEVICE = "device";
    private static final String PARAM_UID = "uid";
    private static final String PARAM_ID = "id";
    private static final String PARAM_SEASON = "season";
    private static final String PARAM_FROM = "from";
    private static final String PARAM_TO = "to";
    private static final String PARAM_SESSION = "session";
    private static final String PARAM_USER_AGENT = "User-Agent";

    private static final String BASE_API_URL = "https://api.video-service.example/mobileapi/";
    private static final String BASE_BILLING_URL = BASE_API_URL + "billing/v1/";
    private static final String URL_APP_VERSION_INFO = BASE_API_URL + "appversioninfo/v5/";
    private static final String URL_USER_INFO = BASE_API_URL + "user/info/v5/";
    private static final String URL_VIDEO_INFO = BASE_API_URL + "videoinfo/v5/";
    private static final String URL_COMPILATION_INFO = BASE_API_URL + "compilationinfo/v5/";
    private static final String URL_VIDEO_FROM_COMPILATION = BASE_API_URL + "videofromcompilation/v5/";
    private static final String URL_BILLING_CONTENT_OPTIONS = BASE_BILLING_URL + "purchase/content/options/";

    /**
     * Both limits are applied to every connection in requestGetStream. Exceeding either one throws
     * a SocketTimeoutException, which is an IOException.
     */
    private static final int CONNECTION_TIMEOUT_MILLIS = 10000;
    private static final int CONNECTION_READ_TIMEOUT_MILLIS = 10000;

    private static final String LOG_TAG_URL = "Url: ";
    private static final String LOG_TAG_RESPONSE = "Response: ";

    /**
     * Written by IviSdk.setAppVersion.
     */
    public static int sAppVersion = 0;

    private final RequestBuilder.RequestParamSetter sGlobalCustomSetter = new RequestBuilder.RequestParamSetter() {
        @Override
        public void setParam(final RequestBuilder requestBuilder) {
            if (sAppVersion > 0) {
                requestBuilder.putParam(PARAM_APP_VERSION, sAppVersion);
            }
            if (sGlobalCustomSetter != null) {
                sGlobalCustomSetter.setParam(requestBuilder);
            }
        }
    };

    static VersionInfo getIviVersionInfo(final int appVersion, final String device, final String uid) throws IOException, JSONException {
        VersionInfo versionInfo = null;
        final RequestBuilder requestBuilder = new RequestBuilder();
        applyVendorId(requestBuilder);
        requestBuilder
                .putParam(PARAM_APP_VERSION, appVersion)
                .putParam(PARAM_DEVICE, device)
                .putParam(PARAM_UID, uid);
        // On a non-200 status, requestObject returns an empty object, so a failed call ends here
        // as a null VersionInfo rather than an exception.
        final JSONObject jsonObject = requestObject(URL_APP_VERSION_INFO, requestBuilder);
        final JSONObject resultJsonObject = jsonObject == null ? null : jsonObject.optJSONObject(RESULT);
        if (resultJsonObject != null) {
            versionInfo = JacksonJsoner.read(resultJsonObject.toString(), VersionInfo.class);
        }
        return versionInfo;
    }

    public static <T extends User> T getUserInfo(int appVersion, final String session, final Class<T> userType) throws IOException, JSONException {
        // A null or empty session returns null without making any network call.
        if (!TextUtils.isEmpty(session)) {
            final RequestBuilder requestBuilder = new RequestBuilder();
            applyVendorId(requestBuilder);
            requestBuilder.putParam(PARAM_APP_VERSION, appVersion).putParam(PARAM_SESSION, session);
            final JSONObject jsonObject = requestObject(URL_USER_INFO, requestBuilder);
            final JSONObject resultJsonObject = jsonObject == null ? null : jsonObject.optJSONObject(RESULT);
            final T user = resultJsonObject == null ? null : JacksonJsoner.read(resultJsonObject.toString(), userType);
            if (user != null) {
                // The session that was sent is copied onto the mapped user, so the caller gets it
                // back on the object.
                user.setSession(session);
                return user;
            }
        }
        return null;
    }

    static ShortContentInfo getVideoInfo(final int appVersion, final String session, final int videoId) throws IOException, JSONException {
        final RequestBuilder requestBuilder = new RequestBuilder();
        applyVendorId(requestBuilder);
        requestBuilder.putParam(PARAM_APP_VERSION, appVersion).putParam(PARAM_SESSION, session).putParam(PARAM_ID, videoId);
        // Chaining optJSONObject needs no null check because requestObject returns an object in
        // every non-throwing case.
        final JSONObject resultJsonObject = requestObject(URL_VIDEO_INFO, requestBuilder).optJSONObject(RESULT);
        return resultJsonObject == null ? null : JacksonJsoner.read(resultJsonObject.toString(), ShortContentInfo.class);
    }

    static ShortContentInfo getCompilationInfo(final int appVersion, final String session, final int compilationId) throws IOException, JSONException {
        final RequestBuilder requestBuilder = new RequestBuilder();
        applyVendorId(requestBuilder);
        requestBuilder.putParam(PARAM_APP_VERSION, appVersion).putParam(PARAM_SESSION, session).putParam(PARAM_ID, compilationId);
        // Same flow as getVideoInfo, with the compilation ID sent as the id parameter.
        final JSONObject resultJson = requestObject(URL_COMPILATION_INFO, requestBuilder).optJSONObject(RESULT);
        return resultJson == null ? null : JacksonJsoner.read(resultJson.toString(), ShortContentInfo.class);
    }

    static ProductOptions getContentPurchaseOptions(final int appVersion, final String session, final int contentId) throws IOException, JSONException {
        ProductOptions product = null;
        final RequestBuilder requestBuilder = new RequestBuilder();
        applyVendorId(requestBuilder);
        requestBuilder.putParam(PARAM_APP_VERSION, appVersion).putParam(PARAM_SESSION, session).putParam(PARAM_ID, contentId);
        final JSONObject jsonResponse = requestObject(URL_BILLING_CONTENT_OPTIONS, requestBuilder);
        // If ERROR is present and not JSON null, the method returns null even when RESULT is also
        // present.
        if (!jsonResponse.has(ERROR) || jsonResponse.isNull(ERROR)) {
            final JSONObject resultJson = jsonResponse.optJSONObject(RESULT);
            if (resultJson != null) {
                product = JacksonJsoner.read(resultJson.toString(), ProductOptions.class);
            }
        }
        return product;
    }

    static Video[] videosFromCompilation(
            final int appVersion, final String session, final int compilationId, final int season, final int from, final int to, final boolean generateHeader) throws JSONException,
            IOException {
        final RequestBuilder builder = new RequestBuilder();
        applyVendorId(builder);
        builder.putParam(PARAM_APP_VERSION, appVersion).putParam(PARAM_SESSION, session).putParam(PARAM_ID, compilationId);
        // -1 means no season filter
        if (season != -1) {
            builder.putParam(PARAM_SEASON, season);
        }
        // from and to are sent on every call, unlike season.
        builder.putParam(PARAM_FROM, from);
        builder.putParam(PARAM_TO, to);

        // The RESULT member of the reply must be a JSON array of videos.
        return requestTypedArray(URL_VIDEO_FROM_COMPILATION, builder, Video.class);
    }

    private static String requestGetStream(final String baseUrl, final RequestBuilder requestBuilder) throws IOException {
        String resultAsString = null;
        final String request = requestBuilder.build();
        L.d(LOG_TAG_URL, baseUrl, request);
        // Elapsed time is measured from here, before the connection is created. So the logged time
        // covers connecting, waiting and reading the whole body.
        final long requestDate = System.currentTimeMillis();
        // createConnection may rewrite the URL, but the log entry records baseUrl and the query as
        // they were passed in.
        final HttpURLConnection connection = createConnection(baseUrl + request);
        try {
            connection.setRequestProperty(PARAM_USER_AGENT, AndroidConstants.USER_AGENT);
            connection.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
            connection.setReadTimeout(CONNECTION_READ_TIMEOUT_MILLIS);
            connection.connect();
            final int responseCode = connection.getResponseCode();
            // Any other status leaves the result null and writes no AppLogger entry.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The body is decoded with the platform default charset.
                final byte[] response = IoUtils.readBytes(connection.getInputStream(), true);
                resultAsString = new String(response);

                final AppLog appLog = new AppLog();
                appLog.setRequestDate(requestDate);
                appLog.setRequestType("mapi");
                appLog.setHttpMethod(connection.getRequestMethod());
                appLog.setRequestUrl(baseUrl);
                appLog.setParams(request);
                final long responseTime = System.currentTimeMillis() - requestDate;
                L.d(LOG_TAG_RESPONSE, resultAsString, " time: " + responseTime);
                appLog.setResponseCode(responseCode);
                appLog.setResponseMessage(resultAsString);
                appLog.setResponseTime(responseTime);
                AppLogger.getInstance().log(appLog);
            }
        } finally {
            // Disconnecting in finally releases the connection on both the success path and the
            // exception path.
            connection.disconnect();
        }
        return resultAsString;
    }

    /**
     * A reply made only of digits, or none at all (any status but 200), becomes an empty
     * JSONObject instead of being parsed. Callers then see an object without "result".
     */
    private static JSONObject requestObject(final String url, final RequestBuilder requestBuilder) throws IOException, JSONException {
        final String answer = requestGetStream(url, requestBuilder);
        return answer != null && !TextUtils.isDigitsOnly(answer) ? new JSONObject(answer) : new JSONObject();
    }

    private static void applyVendorId(final RequestBuilder builder) {
        final String vendorId = IviSdk.getVendorId();
        if (vendorId != null) {
            // setVendorId appends "=1", so an ID "abc" arrives as "abc=1" and becomes parameter
            // abc with value 1. An ID that itself contains "=" splits into more than two parts,
            // and no parameter is added. A null ID adds nothing.
            final String[] vendor = vendorId.split("=");
            if (vendor.length == 2) {
                builder.putParam(vendor[0], vendor[1]);
            }
        }
    }

    private static <T> T[] requestTypedArray(final String url, final RequestBuilder builder, final Class<T> cls) throws IOException, JSONException {
        final String answer = requestGetStream(url, builder);
        // Unlike requestObject, a non-empty reply is parsed as it is, so a reply that is not a
        // JSON object, such as bare digits, throws JSONException. A null reply from a non-200
        // status returns null.
        if (!TextUtils.isEmpty(answer)) {
            final JSONObject obj = new JSONObject(answer);
            // getJSONArray throws JSONException if RESULT is present but is not an array.
            if (obj.has(RESULT)) {
                final JSONArray arr = obj.getJSONArray(RESULT);
                return arr != null ? JacksonJsoner.readArray(arr.toString(), cls) : null;
            }
        }
        return null;
    }

    private static HttpURLConnection createConnection(final String inUrl) throws IOException {
        // The full URL goes through the develop-options replacement before the connection opens.
        // The cast holds for http and https URLs.
        final URL url = new URL(GeneralConstants.DevelopOptions.applyUrlReplacement(inUrl));
        return (HttpURLConnection) url.openConnection();
    }
}
