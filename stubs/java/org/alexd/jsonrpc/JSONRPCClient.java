// Stand-in for org.alexd.jsonrpc (the android-json-rpc client library, not served): a JSON-RPC 2.0
// client. Builds request objects, hands them to the transport (JSONRPCHttpClient) and returns the
// "result" of the answer, or throws JSONRPCException for an "error" object or a failed call.
package org.alexd.jsonrpc;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONRPCClient {

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    protected int mConnectionTimeout;
    protected int mSoTimeout;

    public static JSONRPCClient create(String uri, JSONRPCParams.Versions version,
                                       JSONRPCHttpClient.RequestHandler requestHandler,
                                       JSONRPCHttpClient.ResponseHandler responseHandler) {
        return new JSONRPCHttpClient(uri, requestHandler, responseHandler);
    }

    /**
     * {"jsonrpc":"2.0","id":N,"method":method,"params":[params...]}; a null param goes as JSON null.
     */
    public static JSONObject createJsonRequestObject(String method, Object... params) {
        final JSONArray jsonParams = new JSONArray();
        if (params != null) {
            for (Object param : params) {
                jsonParams.put(param == null ? JSONObject.NULL : param);
            }
        }
        try {
            final JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("id", sNextId.getAndIncrement());
            request.put("method", method);
            request.put("params", jsonParams);
            return request;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    public void setSoTimeout(int soTimeout) {
        mSoTimeout = soTimeout;
    }

    /**
     * Sends the request as it is and returns the whole answer object.
     */
    protected abstract JSONObject doJSONRequest(JSONObject request) throws JSONRPCException;

    public String callString(String method, Object... params) throws JSONRPCException {
        final Object result = callResult(createJsonRequestObject(method, params));
        return result == null ? null : result.toString();
    }

    public JSONArray callJSONArray(String method, Object... params) throws JSONRPCException {
        return asType(callResult(createJsonRequestObject(method, params)), JSONArray.class);
    }

    public JSONObject callJSONObject(JSONObject request) throws JSONRPCException {
        return asType(callResult(request), JSONObject.class);
    }

    /**
     * The "result" of the answer, null for a missing or JSON null result.
     */
    private Object callResult(JSONObject request) throws JSONRPCException {
        final JSONObject response = doJSONRequest(request);
        final Object error = response.opt("error");
        if (error != null && error != JSONObject.NULL) {
            throw new JSONRPCException(error.toString());
        }
        final Object result = response.opt("result");
        return result == JSONObject.NULL ? null : result;
    }

    private static <T> T asType(Object result, Class<T> type) throws JSONRPCException {
        if (result != null && !type.isInstance(result)) {
            throw new JSONRPCException("Result is not a " + type.getSimpleName() + ": " + result);
        }
        return type.cast(result);
    }
}
