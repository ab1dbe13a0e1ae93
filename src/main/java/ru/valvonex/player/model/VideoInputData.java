/*
 * Adds to the shared base fields two provider factories, for episodes and for watch-else videos,
 * and three flags for loading recommendations, cast use and repeat. Every field is final and set
 * once in the constructor.
 */
package ru.valvonex.player.model;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.player.flow.PlaybackFlowController;

public class VideoInputData extends BaseVideoData {
    public final PlaybackFlowController.FlowEpisodesProviderFactory mEpisodesProviderFactory;
    public final PlaybackFlowController.FlowWatchElseProviderFactory mWatchElseProviderFactory;

    public final boolean NeedLoadRecommendation;
    public final boolean IsForCast;
    public final boolean IsRepeat;

    public VideoInputData(RpcContext rpcContext, ShortContentInfo contentInfo, OfflineFile offlineFile, int trailerId,
                          PlaybackFlowController.FlowEpisodesProviderFactory episodesProvider,
                          PlaybackFlowController.FlowWatchElseProviderFactory watchElseProviderFactory,
                          Video[] watchElseVideos, Class<? extends MediaFormat>[] excludedMediaTypes,
                          boolean needLoadRecommendation, boolean isForCast, boolean isRepeat) {
        // Base fields are passed up first in the base constructor's order; the factories and flags
        // are then stored as given, with no null checks.
        super(rpcContext, contentInfo, offlineFile, trailerId, watchElseVideos, excludedMediaTypes);

        mEpisodesProviderFactory = episodesProvider;
        mWatchElseProviderFactory = watchElseProviderFactory;
        NeedLoadRecommendation = needLoadRecommendation;
        IsForCast = isForCast;
        IsRepeat = isRepeat;
    }

}
