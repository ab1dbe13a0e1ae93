/*
 * Requests advertisement lists over JSON-RPC 2.0 and supplies the HTTP client setup that
 * subclasses reuse for their own calls. createClient passes the URL through the develop-options
 * replacement, applies one timeout to both connecting and reading, and attaches two handlers. One
 * handler sets the User-Agent header on each outgoing request; the other turns each finished
 * exchange into an AppLog entry. getAdvList uses the static sUseGetOrder flag to choose between
 * the order-based and the regular ad method, then either sends an error-shaped reply to
 * Requester.checkErrors or wraps the array in an AdvList. One process-wide instance is kept
 * statically, and getInstance returns null until setInstance has stored one.
 */
package ru.valvonex.mapi.light;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.alexd.jsonrpc.JSONRPCHttpClient;
import org.alexd.jsonrpc.JSONRPCParams;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.AndroidConstants;
import ru.valvonex.constants.AppConfiguration;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.AppLogger;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.models.AppLog;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvList;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.utils.Assert;

public abstract class BaseIviJsonRpc {

    /**
     * Список мап методов
     */
    private static final String METHOD_ADV_GET_ORDER = "da.adv.get_order";
    private static final String METHOD_ADV_GET = "da.adv.get";
    /**
     * Static switch shared by every instance: when true, getAdvList calls the order method with
     * sAdrOrderId and a context holding only the site, instead of the full ad context.
     */
    public static boolean sUseGetOrder = false;
    public static String sAdrOrderId = null;
    protected static final String JSON_RPC_URL = "https://api.valvonex.ru/light/";
    /**
     * Holds whatever setInstance last stored, or null before any call.
     */
    private static BaseIviJsonRpc sInstance = null;
    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    private final JSONRPCHttpClient.ResponseHandler mResponseHandler;
    private final JSONRPCHttpClient.RequestHandler mRequestHandler;

    public static void setInstance(final BaseIviJsonRpc baseIviJsonRpc) {
        sInstance = baseIviJsonRpc;
    }

    public static BaseIviJsonRpc getInstance() {
        return sInstance;
    }

    /**
     * The cast is unchecked, so a wrong class is not caught here; it surfaces as a
     * ClassCastException where the caller uses the result.
     */
    public static <T> T getInstance(final Class<T> tClsCastTo) {
        //noinspection unchecked
        return (T) sInstance;
    }

    /**
     * Both handlers are created once per instance and shared by every client this instance
     * creates.
     */
    public BaseIviJsonRpc() {
        mResponseHandler = new JsonRpcResponseHandler();
        mRequestHandler = new JsonRpcRequestHandler();
    }

    /**
     * Returns null when the reply is error-shaped and Requester.checkErrors returns without
     * throwing; otherwise the array is wrapped in an AdvList for the given block type.
     */
    public AdvList getAdvList(final RpcAdvContext rpcAdvContext, final IAdvDatabase database, final int contentId, final AdvBlockType blockType, final int timeout, final String userAbBucket) throws JSONException, JSONRPCException, IOException {
        Assert.assertNotNull(database);
        AdvList out = null;
        // A timeout of zero or less falls back to DEFAULT_TIMEOUT. For example, 0 gives 10000 ms
        // and 5000 stays 5000 ms.
        final JSONRPCClient client = createClient(JSON_RPC_URL, timeout > 0 ? timeout : DEFAULT_TIMEOUT);
        final String advType = Adv.getAdvType(blockType);
        final JSONArray jsonOut;
        if (sUseGetOrder) {
            final JSONObject context = new JSONObject();
            context.put("site", AppConfiguration.getSubsite(rpcAdvContext.actualSubsiteId));
            jsonOut = client.callJSONArray(METHOD_ADV_GET_ORDER, contentId, sAdrOrderId, context, advType);
        } else {
            final JSONObject context = rpcAdvContext.createJson(database, userAbBucket, rpcAdvContext.getAppVersion(), AppConfiguration.getSubsite(rpcAdvContext.actualSubsiteId));
            jsonOut = client.callJSONArray(METHOD_ADV_GET, contentId, context, advType);
        }
        // A null reply becomes an empty string, which does not start with "{error", so it reaches
        // the AdvList constructor with a null array.
        final String sResponse = jsonOut == null ? "" : jsonOut.toString();

        // Errors are recognised only by this text prefix of the serialized reply; any other text
        // is treated as an ad list.
        if (sResponse.startsWith("{error")) {
            final ErrorObject errorObject = JacksonJsoner.read(sResponse, ErrorObject.class);
            Requester.checkErrors(errorObject, METHOD_ADV_GET);
        } else {
            L.d("Advertisement requested..");
            L.d(sResponse);
            out = new AdvList(blockType, jsonOut);
        }
        return out;
    }

    protected JSONRPCClient createClient(final String url) {
        return createClient(url, DEFAULT_TIMEOUT);
    }

    protected JSONRPCClient createClient(final String inUrl, final int timeout) {
        String url = GeneralConstants.DevelopOptions.applyUrlReplacement(inUrl);
        final JSONRPCClient jsonrpcClient = JSONRPCClient.create(url, JSONRPCParams.Versions.VERSION_2, mRequestHandler, mResponseHandler);
        // The same value limits both establishing the connection and waiting for data on the
        // socket.
        jsonrpcClient.setConnectionTimeout(timeout);
        jsonrpcClient.setSoTimeout(timeout);
        L.d("JSONRPC url: ", url);
        return jsonrpcClient;
    }

    private static class JsonRpcRequestHandler implements JSONRPCHttpClient.RequestHandler {
        @Override
        public void preprocess(final HttpRequest httpRequest) {
            httpRequest.setHeader("User-Agent", AndroidConstants.USER_AGENT);
        }
    }

    private static class JsonRpcResponseHandler implements JSONRPCHttpClient.ResponseHandler {
        @Override
        public void handle(final String url, final HttpPost request, final JSONObject requestJson, final HttpResponse response, final String responseString, final long requestDate, final long responseTime) {
            logRequest(url, request, requestJson, response, responseString, requestDate, responseTime);
        }

        /**
         * Each entry is tagged "light_server" and records the HTTP method, URL, request JSON,
         * status code, response text, request date and response time before it goes to the shared
         * AppLogger.
         */
        private static void logRequest(final String url, final HttpPost request, final JSONObject requestJson, final HttpResponse response, final String responseString, final long requestDate, final long responseTime) {
            L.d("Request was executed in ", responseTime, " milliseconds");
            AppLog log = new AppLog();

            log.setRequestDate(requestDate);
            log.setRequestType("light_server");
            log.setHttpMethod(request.getMethod());
            log.setRequestUrl(url);
            log.setParams(requestJson.toString());

            log.setResponseCode(response.getStatusLine().getStatusCode());
            log.setResponseMessage(responseString);
            log.setResponseTime(responseTime);

            AppLogger.getInstance().log(log);
        }
    }
}
