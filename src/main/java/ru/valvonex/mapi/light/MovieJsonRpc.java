/*
 * Fetches additional data for a content item through a signed JSON-RPC call, reusing the
 * timestamp-and-signature flow of IviJsonRpc. The parameters come from the RpcContext with the
 * current app version and actual subsite. A reply carrying an "error" key is passed to
 * Requester.checkErrors and produces null.
 */
package ru.valvonex.mapi.light;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.AppConfiguration;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.models.AdditionalData;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.tools.RequestSignatureKeysHolder;
import ru.valvonex.utils.Assert;

public class MovieJsonRpc extends IviJsonRpc {
    private static final String METHOD_CONTENT_GET_ADDITIONAL_DATA = "da.content.get_additional_data";

    public AdditionalData getAdditionalData(final int contentId, final RpcContext rpcContext, final IAdvDatabase db, final String userAbBucket) throws JSONException, JSONRPCException, IOException {
        final JSONObject params = rpcContext.createJson(db, userAbBucket, rpcContext.getAppVersion(), AppConfiguration.getSubsite(rpcContext.actualSubsiteId));
        final JSONObject contentRequest = JSONRPCClient.createJsonRequestObject(METHOD_CONTENT_GET_ADDITIONAL_DATA, contentId, params);
        Assert.assertNotNull(contentRequest);
        // The signing keys are looked up by baseAppVersion, while the URL's app_version carries
        // getAppVersion; the two values can differ.
        final JSONRPCClient client = tryToCreateSignedClient(JSON_RPC_URL, rpcContext.getAppVersion(), contentRequest, RequestSignatureKeysHolder.getKeys(rpcContext.baseAppVersion));
        final JSONObject jsonObject = client.callJSONObject(contentRequest);
        final String sResponse = jsonObject.toString();
        L.d("Video: " + sResponse);

        final AdditionalData out;
        // Any reply without an "error" key is parsed as AdditionalData; the error branch returns
        // null when checkErrors does not throw.
        if (sResponse != null && !jsonObject.has("error")) {
            out = JacksonJsoner.read(sResponse, AdditionalData.class);
        } else {
            out = null;
            final ErrorObject errorObject = JacksonJsoner.read(sResponse, ErrorObject.class);
            Requester.checkErrors(errorObject, METHOD_CONTENT_GET_ADDITIONAL_DATA);
        }
        return out;
    }

}
