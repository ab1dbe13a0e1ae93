/*
 * Sends a content-watched report through the JSON-RPC client as a persisted task, using the values
 * held in one ContentStatisticsBlock.
 */
package ru.valvonex.statistics.tasks;

import org.json.JSONObject;

import ru.valvonex.logging.L;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapi.light.IviJsonRpc;
import ru.valvonex.models.ContentStatisticsBlock;
import ru.valvonex.processor.Value;
import ru.valvonex.tools.RequestSignatureKeysHolder;

public class ContentWatchedSendAction extends BaseStatSendAction {
    @Value
    public ContentStatisticsBlock mStatisticsBlock;

    public ContentWatchedSendAction() {
    }

    public ContentWatchedSendAction(ContentStatisticsBlock block) {
        mStatisticsBlock = block;
    }

    @Override
    public void send() throws Exception {
        // The block's JsonContext string is parsed into a new JSONObject, and signing keys are
        // looked up by the RPC context's baseAppVersion. A parse failure, or a null block left by
        // the empty constructor, throws here and the base execute catches it.
        BaseIviJsonRpc.getInstance(IviJsonRpc.class).contentWatched(mStatisticsBlock.RpcContext, new JSONObject(mStatisticsBlock.JsonContext), mStatisticsBlock.ContentId, mStatisticsBlock.IsRemote, RequestSignatureKeysHolder.getKeys(mStatisticsBlock.RpcContext.baseAppVersion));
        L.dTag("<statistics>", "sending content.watched");
    }
}
