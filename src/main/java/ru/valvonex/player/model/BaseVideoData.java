/*
 * Holds the fields shared by VideoInputData and VideoOutputData: RPC context, content info,
 * offline file, trailer id, watch-else videos and excluded media format classes, each stored by
 * the constructor as given.
 */
package ru.valvonex.player.model;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.rpc.RpcContext;

public abstract class BaseVideoData {
    public final RpcContext RpcContext;

    /**
     * The only non-final field, so it may be replaced after construction.
     */
    public ShortContentInfo ContentInfo;
    public final OfflineFile OfflineFile;

    public final int TrailerId;
    public final Video[] WatchElseVideos;
    public final Class<? extends MediaFormat>[] ExcludedMediaTypes;

    protected BaseVideoData(RpcContext rpcContext, ShortContentInfo contentInfo, OfflineFile offlineFile, int trailerId,
                            Video[] watchElseVideos, Class<? extends MediaFormat>[] excludedMediaTypes) {
        RpcContext = rpcContext;
        ContentInfo = contentInfo;
        OfflineFile = offlineFile;
        TrailerId = trailerId;
        WatchElseVideos = watchElseVideos;
        ExcludedMediaTypes = excludedMediaTypes;
    }

    /**
     * Any positive id marks a trailer; 0 or below does not.
     */
    public boolean isTrailer() {
        return TrailerId > 0;
    }

}
