/*
 * Immutable input for a download request: the video, its RPC context, and whether content info
 * should be refreshed first.
 */
package ru.valvonex.models;

import ru.valvonex.models.content.Video;
import ru.valvonex.models.rpc.RpcContext;

public class DownloadInputData {
    public final Video Video;
    public final boolean isNeedUpdateContentInfo;
    public final RpcContext RpcContext;

    /**
     * This form leaves isNeedUpdateContentInfo false.
     */
    public DownloadInputData(Video video, RpcContext rpcContext) {
        Video = video;
        RpcContext = rpcContext;
        isNeedUpdateContentInfo = false;
    }

    public DownloadInputData(Video video, RpcContext rpcContext, boolean isNeedUpdateContentInfo) {
        Video = video;
        RpcContext = rpcContext;
        this.isNeedUpdateContentInfo = isNeedUpdateContentInfo;
    }
}
