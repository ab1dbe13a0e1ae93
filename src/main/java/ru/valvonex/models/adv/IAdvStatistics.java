package ru.valvonex.models.adv;

import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.rpc.RpcContext;

/**
 * Statistics of ad playback: the events an ad block reports while its ads play.
 */
public interface IAdvStatistics {

    void tick(RpcContext rpcContext, VideoFull videoFull, int blockId, AdvBlockType advBlockType, Adv adv, int contentCurrPosition);

    void onVideoCompletion(AdvBlockType advBlockType, Adv adv);

    void onVideoClose(Adv adv);

    void sendAdvStart(AdvBlockType advBlockType, Adv adv);

    void sendAdvClicked(int blockId, AdvBlockType advBlockType, Adv adv);

    void sendAdvWatched(RpcContext rpcContext, VideoFull videoFull, int blockId, Adv adv);

    void sendMidrollWatched(VideoFull videoFull);

    void sendPostrollWatched(VideoFull videoFull);

    void send25Percent(Adv adv);

    void send50Percent(Adv adv);

    void send75Percent(Adv adv);

    void send100Percent(AdvBlockType blockType, Adv adv);

    void sendAdvClose(Adv adv);

    void sendAdvSkip(AdvBlockType advBlockType);

    void sendFiveSecondPoint(Adv adv);

    void sendAdriverPixel(Adv adv);
}
