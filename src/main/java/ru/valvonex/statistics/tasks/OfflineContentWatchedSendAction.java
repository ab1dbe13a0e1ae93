/*
 * Sends the same content-watched RPC as ContentWatchedSendAction, but implements PersistTask
 * directly with its own key. execute works in two steps driven by the block's NeedSend flag. Once
 * the task is stored, onAddedToDatabase posts view message 1160 through EventBus.
 */
package ru.valvonex.statistics.tasks;

import org.json.JSONObject;

import ru.valvonex.logging.L;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapi.light.IviJsonRpc;
import ru.valvonex.models.ContentStatisticsBlock;
import ru.valvonex.processor.Value;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.RequestSignatureKeysHolder;
import ru.valvonex.tools.persisttask.PersistTask;

public class OfflineContentWatchedSendAction implements PersistTask {
	@Value
	public String mKey;
	@Value
	public ContentStatisticsBlock mStatisticsBlock;

	public OfflineContentWatchedSendAction() {
		super();
		// Same key scheme as the base class, creation time in milliseconds; the block constructor
		// reaches it through this().
		mKey = String.valueOf(System.currentTimeMillis());
	}

	public OfflineContentWatchedSendAction(ContentStatisticsBlock block) {
		this();
		mStatisticsBlock = block;
	}

	@Override
	public boolean execute() {
		// The marking run returns false, and true comes only after a send completes. An exception
		// also yields false, since this class has no network check like BaseStatSendAction.
		boolean result = false;
		try {
			// the first run only marks the block as ready, the next one sends it
			if (!mStatisticsBlock.NeedSend) {
				mStatisticsBlock.NeedSend = true;
			} else {
				send();
				result = true;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return result;
	}

	private void send() throws Exception {
		BaseIviJsonRpc.getInstance(IviJsonRpc.class).contentWatched(mStatisticsBlock.RpcContext, new JSONObject(mStatisticsBlock.JsonContext), mStatisticsBlock.ContentId, mStatisticsBlock.IsRemote, RequestSignatureKeysHolder.getKeys(mStatisticsBlock.RpcContext.baseAppVersion));
		L.dTag("<statistics>", "sending content.watched");
	}

	@Override
	public String getKey() {
		return mKey;
	}

	@Override
	public void onAddedToDatabase() {
		EventBus.getInst().sendViewMessage(1160);
	}
}
