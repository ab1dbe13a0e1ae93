/*
 * Carries a content id with its RPC context and a JSON context held as a string, plus remote and
 * send flags, as @Value fields.
 */
package ru.valvonex.models;

import org.json.JSONObject;

import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.processor.Value;

public class ContentStatisticsBlock {

    @Value
    public long ContentId;

    @Value
    public boolean IsRemote;

    @Value
    public boolean NeedSend;

    @Value
    public RpcContext RpcContext;

    @Value
    public String JsonContext;

    public ContentStatisticsBlock() {
    }

    public ContentStatisticsBlock(RpcContext rpcContext, JSONObject jsonContext, long contentId, boolean isRemote) {
        // Stringifies the JSON at construction, so later changes to that JSONObject are not
        // reflected here. NeedSend always starts false.
        this.JsonContext = jsonContext.toString();
        this.ContentId = contentId;
        this.RpcContext = rpcContext;
        this.IsRemote = isRemote;
        NeedSend = false;
    }
}
