package ru.valvonex.player.event.adv;

import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvList;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.adv.AdvTimeoutParams;
import ru.valvonex.models.content.PixelAudit;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.player.adv.RpcAdvContextFactory;

/**
 * Ad list request (model message 18400) and its answer (18401 with advList, 18402 on failure). The
 * same object goes back, so sender tells the requesting block its own answer.
 */
public class EventAdvLoad {
    public Object sender;
    public RpcContext rpcContext;
    public int videoId;
    public AdvBlockType type;
    public PixelAudit[] pixelAudits;
    public RpcAdvContextFactory rpcAdvContextFactory;
    public IAdvDatabase.Factory databaseFactory;
    public AdvProblemContext.AdvErrorListener advErrorListener;
    public boolean isMraidEnabled;
    public AdvTimeoutParams advTimeoutParams;
    public boolean isRemote;
    public AdvList advList;
}
