/*
 * Adds signed JSON-RPC calls that fetch content info, fetch download info and report watched
 * content. Each request is first built as a JSON object. tryToCreateSignedClient then fetches a
 * server timestamp, which is cached in static fields for eight minutes. It hashes the timestamp
 * joined with the request's JSON text through BlowfishCmac and appends app_version, ts and sign to
 * the URL, so the object that was signed must be sent unchanged. contentGet and contentDownload
 * share getContentInfo, which picks cast or regular version and subsite, parses a VideoFull and
 * writes its watchid back into the RpcContext.
 */
package ru.valvonex.mapi.light;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCClient;
import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.AppConfiguration;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.tools.BlowfishCmac;
import ru.valvonex.tools.RequestSignatureKeys;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.HexUtils;

public class IviJsonRpc extends BaseIviJsonRpc {
    /**
     * Список мап методов
     */
    private static final String METHOD_TIMESTAMP_GET = "da.timestamp.get";
    private static final String METHOD_CONTENT_GET = "da.content.get";
    private static final String METHOD_CONTENT_DOWNLOAD = "da.content.download";
    private static final String METHOD_CONTENT_WATCHED = "da.content.watched";


    /**
     * 1000 * 60 * 8 = 480000 ms, which is eight minutes.
     */
    private static final long TIMESTAMP_LIFETIME_MILLIS = 1000 * 60 * 8;

    /**
     * Both fields are static, so the cached timestamp and its expiry are shared by every instance.
     */
    private static String sTimestamp = null;
    private static long sTimestampLifetime = 0;

    /**
     * Retrieves the timestamp, cached for TIMESTAMP_LIFETIME_MILLIS milliseconds
     *
     * @return current timestamp
     */
    @NonNull
    private String timestampGet() throws JSONRPCException {
        // Refetches when nothing is cached or the expiry has passed. For example, a timestamp
        // fetched at time t is reused for calls up to t + 480000 ms.
        if (TextUtils.isEmpty(sTimestamp) || sTimestampLifetime < System.currentTimeMillis()) {
            final JSONRPCClient client = createClient(JSON_RPC_URL);
            L.dTag("JSONRPC", "Request: ", METHOD_TIMESTAMP_GET);
            sTimestamp = client.callString(METHOD_TIMESTAMP_GET);
            Assert.assertNotNull(sTimestamp);
            L.dTag("JSONRPC", "Answer: ", sTimestamp);
            // The expiry is counted from when the answer arrived, not from when the request was
            // sent.
            sTimestampLifetime = System.currentTimeMillis() + TIMESTAMP_LIFETIME_MILLIS;
        }
        return sTimestamp;
    }

    /**
     * The URL replacement runs here and again inside createClient. Missing keys raise an Error
     * rather than a JSONRPCException, so callers catching only the declared exceptions do not
     * intercept it.
     */
    protected JSONRPCClient tryToCreateSignedClient(@NonNull String jsonRpcUrl, final int actualAppVersion, @NonNull final JSONObject jsonRequestObject, final RequestSignatureKeys keys) throws JSONRPCException {
        jsonRpcUrl = GeneralConstants.DevelopOptions.applyUrlReplacement(jsonRpcUrl);
        if (keys == null) {
            L.dTag("JSONRPC", "Keys not found");
            // crash now
            throw new Error("where is the key?");
        }
        final String timestamp = timestampGet();
        // The signature covers the timestamp followed by the exact JSON text of the request, so
        // the request object must not change between signing and sending.
        final String sign = calcSignWithTimestamp(timestamp, jsonRequestObject.toString(), keys);
        // The hex signature is lowercased. The result takes the form base URL +
        // "?app_version=N&ts=T&sign=hex".
        jsonRpcUrl += "?app_version=" + actualAppVersion + "&ts=" + timestamp + "&sign=" + sign.toLowerCase();
        return createClient(jsonRpcUrl);
    }

    @Nullable
    private static String createRequestKey(final int contentid, @NonNull final JSONObject jsonRequest) {
        JSONObject copy = null;
        try {
            copy = new JSONObject(jsonRequest.toString());
            copy.put("contentid", contentid);
            copy.remove("watchid");
        } catch (final JSONException ignored) {

        }

        return copy == null ? null : copy.toString();
    }

    /**
     * Always requests the cast variant, with isRepeat false.
     */
    public VideoFull contentGetForCastAfterCheck(final RpcContext rpcContext, final IAdvDatabase database, final int contentid, final String userAbBucket, final RequestSignatureKeys keys) throws JSONRPCException, JSONException, IOException {
        return contentGet(rpcContext, database, contentid, true, userAbBucket, keys);
    }

    public VideoFull contentGet(final RpcContext rpcContext, final IAdvDatabase database, final int contentid, final boolean cast, final String userAbBucket, final RequestSignatureKeys keys) throws JSONException, JSONRPCException, IOException {
        return contentGet(rpcContext, database, contentid, cast, false, userAbBucket, keys);
    }

    public VideoFull contentGet(final RpcContext rpcContext, final IAdvDatabase database, final int contentid, final boolean cast, final boolean isRepeat, final String userAbBucket, final RequestSignatureKeys keys) throws JSONException, JSONRPCException, IOException {
        return getContentInfo(METHOD_CONTENT_GET, rpcContext, database, contentid, cast, isRepeat, userAbBucket, keys);
    }

    @Nullable
    private VideoFull getContentInfo(final String method, final RpcContext rpcContext, final IAdvDatabase database, final int contentid, final boolean cast, final boolean isRepeat, final String userAbBucket, final RequestSignatureKeys keys) throws JSONException, JSONRPCException, IOException {
        VideoFull out;

        final int baseAppVersion = cast ? rpcContext.castAppVersion : rpcContext.baseAppVersion;
        final int actualAppVersion = cast ? rpcContext.castAppVersion : rpcContext.getAppVersion();
        final int appVersion = cast ? rpcContext.castAppVersion : rpcContext.getAppVersion();
        // Cast requests use the cast app version and cast subsite. Other requests use the current
        // app version from getAppVersion and the actual subsite.
        final int subsiteId = cast ? rpcContext.castSubsiteId : rpcContext.actualSubsiteId;

        final JSONObject context;
        context = rpcContext.createJson(database, userAbBucket, appVersion, AppConfiguration.getSubsite(subsiteId), isRepeat);

        // The request object is built before signing so that the signed text and the sent body are
        // the same object.
        JSONObject contentGetRequest = JSONRPCClient.createJsonRequestObject(method, contentid, context);
        final JSONRPCClient client = tryToCreateSignedClient(JSON_RPC_URL, actualAppVersion, contentGetRequest, keys);
        L.dTag("JSONRPC", "Request: ", contentGetRequest);
        final JSONObject jsonOut = client.callJSONObject(contentGetRequest);
        L.dTag("JSONRPC", "Answer: ", jsonOut);

        if (jsonOut != null) {
            final String sResponse = jsonOut.toString();
            // A reply without an "error" key is parsed as content. A reply with one is passed to
            // the error check, and the method returns null if that check does not throw.
            if (sResponse != null && !jsonOut.has("error")) {
                out = JacksonJsoner.read(sResponse, VideoFull.class);
                // Storing watchid here lets RpcContextFactory later copy it into ad contexts and
                // use it to look up campaign, order and video ids.
                rpcContext.watchid = out.watchid;
                L.dTag("VideoFull", "Files(" + method + "):");
                for (MediaFile f : out.files)
                    L.dTag("VideoFull", f.toString());
            } else {
                final ErrorObject errorObject = JacksonJsoner.read(sResponse, ErrorObject.class);
                Requester.checkErrors(errorObject, method);
                out = null;
            }

        } else {
            out = null;
        }
        return out;
    }

    @Nullable
    public VideoFull contentDownload(final RpcContext rpcContext, final IAdvDatabase database, final int contentid, final String userAbBucket, final RequestSignatureKeys keys) throws JSONException, JSONRPCException, IOException {
        return getContentInfo(METHOD_CONTENT_DOWNLOAD, rpcContext, database, contentid, false, false, userAbBucket, keys);
    }

    /**
     * The context is sent exactly as given. Any non-null reply, successful or not, is parsed as an
     * ErrorObject and passed to Requester.checkErrors.
     */
    public void contentWatched(final RpcContext rpcContext, final JSONObject context, final long contentId, final boolean isForCast, final RequestSignatureKeys keys) throws JSONRPCException, IOException {
        final int baseAppVersion = isForCast ? rpcContext.castAppVersion : rpcContext.baseAppVersion;
        final int actualAppVersion = isForCast ? rpcContext.castAppVersion : rpcContext.getAppVersion();
        final JSONObject contentWatchedRequest = JSONRPCClient.createJsonRequestObject(METHOD_CONTENT_WATCHED, contentId, context);

        final JSONRPCClient client = tryToCreateSignedClient(JSON_RPC_URL, actualAppVersion, contentWatchedRequest, keys);
        L.dTag("JSONRPC", "Request: ", contentWatchedRequest);
        final JSONObject jsonOut = client.callJSONObject(contentWatchedRequest);
        L.dTag("JSONRPC", "Answer: ", jsonOut);
        if (jsonOut != null) {
            final ErrorObject errorObject = JacksonJsoner.read(jsonOut.toString(), ErrorObject.class);
            Requester.checkErrors(errorObject, METHOD_CONTENT_WATCHED);
        }
    }

    private static String calcSignWithTimestamp(@NonNull final String timestamp, @NonNull final String json, final RequestSignatureKeys keys) {
        Assert.assertNotNull(json);
        // The bytes come from the default charset encoding of timestamp + json; the hash is then
        // converted to hex.
        return HexUtils.toHex(BlowfishCmac.calculateHash((timestamp + json).getBytes(), keys));
    }

}
