// Stand-in for org.alexd.jsonrpc (the android-json-rpc client library, not served): the HTTP
// transport. The request is an org.apache.http HttpPost (httpclient 4.5, served) that the
// RequestHandler may add headers to, and the ResponseHandler gets an HttpResponse. The bytes go
// through java.net.HttpURLConnection: Robolectric's android-all comes first on the class path and
// its legacy org.apache.http.conn classes break httpclient 4.5's own connection code.
package org.alexd.jsonrpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRPCHttpClient extends JSONRPCClient {

    public interface RequestHandler {
        void preprocess(HttpRequest request);
    }

    public interface ResponseHandler {
        void handle(String url, HttpPost request, JSONObject requestJson, HttpResponse response,
                    String responseString, long requestDate, long responseTime);
    }

    private final String mUri;
    private final RequestHandler mRequestHandler;
    private final ResponseHandler mResponseHandler;

    public JSONRPCHttpClient(String uri, RequestHandler requestHandler, ResponseHandler responseHandler) {
        mUri = uri;
        mRequestHandler = requestHandler;
        mResponseHandler = responseHandler;
    }

    @Override
    protected JSONObject doJSONRequest(JSONObject request) throws JSONRPCException {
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

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
