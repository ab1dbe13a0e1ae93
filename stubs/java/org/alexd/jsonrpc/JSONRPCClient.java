// Stand-in for org.alexd.jsonrpc (the android-json-rpc client library, not served): a JSON-RPC 2.0
// client over HTTP. It builds request objects, posts them and returns the "result" of the answer,
// or throws JSONRPCException for an "error" object or a failed call. The request is an
// org.apache.http HttpPost (httpclient 4.5, served) that the RequestHandler may add headers to, and
// the ResponseHandler gets an HttpResponse. The bytes go through java.net.HttpURLConnection:
// Robolectric's android-all comes first on the class path and its legacy org.apache.http.conn
// classes break httpclient 4.5's own connection code.
package org.alexd.jsonrpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONRPCClient {

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final String mUri;
    private final JSONRPCHttpClient.RequestHandler mRequestHandler;
    private final JSONRPCHttpClient.ResponseHandler mResponseHandler;
    private int mConnectionTimeout;
    private int mSoTimeout;

    private JSONRPCClient(String uri, JSONRPCHttpClient.RequestHandler requestHandler,
                          JSONRPCHttpClient.ResponseHandler responseHandler) {
        mUri = uri;
        mRequestHandler = requestHandler;
        mResponseHandler = responseHandler;
    }

    public static JSONRPCClient create(String uri, JSONRPCParams.Versions version,
                                       JSONRPCHttpClient.RequestHandler requestHandler,
                                       JSONRPCHttpClient.ResponseHandler responseHandler) {
        return new JSONRPCClient(uri, requestHandler, responseHandler);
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
        final JSONObject response = post(request);
        final Object error = response.opt("error");
        if (error != null && error != JSONObject.NULL) {
            throw new JSONRPCException(error.toString());
        }
        final Object result = response.opt("result");
        return result == JSONObject.NULL ? null : result;
    }

    /**
     * Posts the request as it is and returns the whole answer object.
     */
    private JSONObject post(JSONObject request) throws JSONRPCException {
        final String body = request.toString();
        final HttpPost post = new HttpPost(mUri);
        post.setHeader("Content-Type", "application/json; charset=utf-8");
        post.setEntity(new StringEntity(body, "UTF-8"));
        if (mRequestHandler != null) {
            mRequestHandler.preprocess(post);
        }

        final long requestDate = System.currentTimeMillis();
        final int code;
        final String responseString;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUri).openConnection();
            connection.setRequestMethod(post.getMethod());
            connection.setConnectTimeout(mConnectionTimeout);
            connection.setReadTimeout(mSoTimeout);
            connection.setDoOutput(true);
            for (Header header : post.getAllHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            code = connection.getResponseCode();
            responseString = readAll(code < 400 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
            throw new JSONRPCException("IO error: " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (mResponseHandler != null) {
            final HttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, code, null));
            mResponseHandler.handle(mUri, post, request, response, responseString, requestDate, System.currentTimeMillis() - requestDate);
        }

        // An error answer may come with any HTTP status, so the body is read first.
        try {
            return new JSONObject(responseString);
        } catch (JSONException e) {
            throw new JSONRPCException("HTTP " + code + ", not a JSON-RPC answer: " + responseString, e);
        }
    }

    private static <T> T asType(Object result, Class<T> type) throws JSONRPCException {
        if (result != null && !type.isInstance(result)) {
            throw new JSONRPCException("Result is not a " + type.getSimpleName() + ": " + result);
        }
        return type.cast(result);
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
