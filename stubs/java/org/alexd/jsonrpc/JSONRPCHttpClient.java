// Stand-in for org.alexd.jsonrpc (the android-json-rpc client library, not served): the hooks that
// a JSONRPCClient's HTTP exchange calls, the RequestHandler with the HttpPost before it is sent and
// the ResponseHandler with the answer.
package org.alexd.jsonrpc;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public final class JSONRPCHttpClient {

    public interface RequestHandler {
        void preprocess(HttpRequest request);
    }

    public interface ResponseHandler {
        void handle(String url, HttpPost request, JSONObject requestJson, HttpResponse response,
                    String responseString, long requestDate, long responseTime);
    }

    private JSONRPCHttpClient() {
    }
}
