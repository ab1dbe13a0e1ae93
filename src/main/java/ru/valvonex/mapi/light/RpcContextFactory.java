/*
 * Builds RpcContext objects that describe the device, app versions, user, session and content, and
 * derives RpcAdvContext objects for ad requests from them. The ad context copies the base
 * context's fields. It adds id lists read from the ad database for the current watchid, plus the
 * previously recorded sites, campaigns, orders and videos.
 */
package ru.valvonex.mapi.light;

import ru.valvonex.logging.L;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.user.User;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DeviceUtils;

public class RpcContextFactory {
    public static RpcContext create(final int baseAppVersion, final int castAppVersion, final int castSubsiteId, final User me, final int contentid) {
        // A null user maps to user id 0 and a null session, which the next overload turns into a
        // null iviuid.
        return create(baseAppVersion, castAppVersion, castSubsiteId, me != null ? me.id : 0, me != null ? me.getSession() : null, contentid);
    }

    public static RpcContext create(final int baseAppVersion, final int castAppVersion, final int castSubsiteId, final int userId, final String sessionid, final int contentid) {
        final RpcContext rpcContext = new RpcContext();
        rpcContext.device = DeviceUtils.getDeviceModel();
        rpcContext.baseAppVersion = baseAppVersion;
        rpcContext.castAppVersion = castAppVersion;
        rpcContext.castSubsiteId = castSubsiteId;
        rpcContext.uid = PreferencesManager.getUid();
        // Zero means no user. For example, 42 becomes "42" and 0 becomes null.
        rpcContext.iviuid = userId == 0 ? null : String.valueOf(userId);
        rpcContext.session = sessionid;
        rpcContext.contentid = contentid;
        return rpcContext;
    }

    /**
     * The id lists are looked up by rpcContext.watchid, which getContentInfo fills in from the
     * content reply. Before that call, the lookup uses whatever watchid the context holds.
     */
    public static RpcAdvContext create(final RpcContext rpcContext, final int advVideoId, final IAdvDatabase db, final String advDeviceId) {
        // Both the context and the database are asserted non-null before any field is read.
        Assert.assertNotNull("rpcContext == null : 40281A81542A640701542A6407170000", rpcContext);
        Assert.assertNotNull("advDatabase == null : 40281A81542A640701542A65F3060001", db);

        final RpcAdvContext rpcAdvContext = new RpcAdvContext();
        rpcAdvContext.device = rpcContext.device;
        rpcAdvContext.baseAppVersion = rpcContext.baseAppVersion;
        rpcAdvContext.castAppVersion = rpcContext.castAppVersion;
        rpcAdvContext.actualAppVersion = rpcContext.actualAppVersion;
        rpcAdvContext.castSubsiteId = rpcContext.castSubsiteId;
        rpcAdvContext.actualSubsiteId = rpcContext.actualSubsiteId;
        rpcAdvContext.uid = rpcContext.uid;
        rpcAdvContext.session = rpcContext.session;
        rpcAdvContext.watchid = rpcContext.watchid;
        rpcAdvContext.advVideoId = advVideoId;
        rpcAdvContext.advDeviceId = advDeviceId;
        // Each list is read by column name for the same watchid: "campaign_id", "order_id" and
        // "id".
        rpcAdvContext.campaignIds = db.getIds(rpcContext.watchid, "campaign_id");
        rpcAdvContext.orderIds = db.getIds(rpcContext.watchid, "order_id");
        rpcAdvContext.videoIds = db.getIds(rpcContext.watchid, "id");
        // If any of these lookups throws, the exception is logged, the remaining prev fields stay
        // unset, and the context is still returned.
        try {
            rpcAdvContext.prevSites = db.getPrevious("site");
            rpcAdvContext.prevCampaigns = db.getPrevious("campaign_id");
            rpcAdvContext.prevOrders = db.getPrevious("order_id");
            rpcAdvContext.prevVideos = db.getPrevious("id");
        } catch (final Exception e) {
            L.e(e);
        }
        return rpcAdvContext;
    }
}
