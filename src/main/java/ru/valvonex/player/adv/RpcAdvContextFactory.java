package ru.valvonex.player.adv;

import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.models.rpc.RpcContext;

/**
 * Builds the context for ad requests from the playback context.
 */
public interface RpcAdvContextFactory {

    RpcAdvContext create(RpcContext rpcContext, int appVersion);
}
