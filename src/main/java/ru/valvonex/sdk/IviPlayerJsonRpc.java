/*
 * Specializes the shared JSON-RPC client for the SDK. It registers itself as the instance held by
 * BaseIviJsonRpc and adds the SDK vendor id to each client URL it creates. It also adds a call
 * that fetches additional data for one content id.
 */
package ru.valvonex.sdk;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.AppConfiguration;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapi.light.IviJsonRpc;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.AdditionalData;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.tools.RequestSignatureKeys;

class IviPlayerJsonRpc extends IviJsonRpc {
    private static final String METHOD_CONTENT_GET_ADDITIONAL_DATA = "da.content.get_additional_data";

    public static void init() {
        // Replaces the instance held by BaseIviJsonRpc, so calls routed through that instance use
        // this subclass's createClient.
        BaseIviJsonRpc.setInstance(new IviPlayerJsonRpc());
    }

    @Override
    protected JSONRPCClient createClient(String url, int connectTimeout) {
        return super.createClient(url + (IviSdk.getVendorId() == null ? "" : "&" + IviSdk.getVendorId()), connectTimeout);
    }

    public AdditionalData getAdditionalData(final RpcContext rpcContext, final IAdvDatabase advDatabase, final int contentId, final RequestSignatureKeys keys) throws JSONException, JSONRPCException {
        // The request params are the content id followed by the context JSON, built from the app
        // version and the subsite found for actualSubsiteId.
        final JSONObject requestObject = JSONRPCClient.createJsonRequestObject(METHOD_CONTENT_GET_ADDITIONAL_DATA, contentId, rpcContext.createJson(advDatabase, null, rpcContext.getAppVersion(), AppConfiguration.getSubsite(rpcContext.actualSubsiteId)));
        // The request object is built first because creating the signed client takes it as input
        // together with the keys.
        final JSONRPCClient client = tryToCreateSignedClient("https://api.example/light/", rpcContext.getAppVersion(), requestObject, keys);
        L.dTag("JSONRPC", "Request: ", requestObject);
        JSONObject answer = client.callJSONObject(requestObject);
        L.dTag("JSONRPC", "Answer: ", answer);
        // Maps the raw answer into AdditionalData; the loop after it only logs each media file.
        final AdditionalData data = Jsoner.read(answer, AdditionalData.class);
        L.dTag("AdditionalData", "Files:");

        for (MediaFile mf : data.files) {
            L.dTag("AdditionalData", mf.toString());
        }
        return data;
    }
}
