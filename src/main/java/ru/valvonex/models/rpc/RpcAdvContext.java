/*
 * Extends the RPC context with advertising data. createJson first builds the base JSON. Unless the
 * static sAlwaysShowAdv is set, it then adds the seconds since the last ad, overall and per ad
 * type, read from the IAdvDatabase. Last, it puts back serial_video_ids, which the base removes,
 * and adds adv_device_id when one is set.
 */
package ru.valvonex.models.rpc;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.PreviousData;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public class RpcAdvContext extends RpcContext {

    /**
     * Static, so it applies to every instance: while it is true, no request built here carries
     * last_adv or adv_last_by_type.
     */
    public static boolean sAlwaysShowAdv = false;
    private static final String ADV_DEVICE_ID     = "adv_device_id";
    private static final String ADV_LAST_BY_TYPE  = "adv_last_by_type";
    private static final String EXCLUDE_ORDERS    = "exclude_orders";
    private static final String LAST_ADV          = "last_adv";
    private static final String MIDROLL           = "midroll";
    private static final String PAUSEROLL         = "pauseroll";
    private static final String POSTROLL          = "postroll";
    private static final String PREROLL           = "preroll";
    private static final String SHOWN_ORDER_IDS   = "shown_order_ids";
    private static final String SHOWN_CAMPAIGN_IDS = "shown_campaign_ids";
    private static final String SHOWN_VIDEO_IDS   = "shown_video_ids";
    private static final String PREVIOUS_ORDERS    = "previous_orders";
    private static final String PREVIOUS_CAMPAIGNS = "previous_campaigns";
    private static final String PREVIOUS_VIDEOS    = "previous_videos";
    private static final String PREVIOUS_SITES     = "previous_sites";

    @Value
    public int advVideoId = -1;

    @Value(jsonKey = ADV_DEVICE_ID)
    public String advDeviceId;

    @Value(jsonKey = EXCLUDE_ORDERS)
    public int[] excludeOrders = ArrayUtils.EMPTY_INT_ARRAY;

    @Value(jsonKey = SHOWN_ORDER_IDS)
    public String[] orderIds;

    @Value(jsonKey = SHOWN_CAMPAIGN_IDS)
    public String[] campaignIds;

    @Value(jsonKey = SHOWN_VIDEO_IDS)
    public String[] videoIds;

    @Value(jsonKey = PREVIOUS_ORDERS)
    public PreviousData prevOrders;

    @Value(jsonKey = PREVIOUS_CAMPAIGNS)
    public PreviousData prevCampaigns;

    @Value(jsonKey = PREVIOUS_VIDEOS)
    public PreviousData prevVideos;

    @Value(jsonKey = PREVIOUS_SITES)
    public PreviousData prevSites;


    @Override
    public JSONObject createJson(IAdvDatabase db, String userAbBucket,
                                 int appVersion, String subsite) throws JSONException {
        final JSONObject json = super.createJson(db, userAbBucket, appVersion, subsite);
        if (!sAlwaysShowAdv) {
            // putSeconds skips times of zero or less, so with no recorded ad the last_adv key is
            // simply absent.
            putSeconds(json, LAST_ADV, db.lastAdv());
            addAdvLastTimes(json, db);
        }
        // The base createJson removed this key; here it is written again from serialVideoIds,
        // which is an empty array unless set.
        json.put(SERIAL_VIDEO_IDS, Jsoner.toArray(serialVideoIds));
        // The key is added only for a non-null id; an empty string would still be sent.
        if (advDeviceId != null) {
            json.put(ADV_DEVICE_ID, advDeviceId);
        }
        return json;
    }

    /**
     * Builds the object under adv_last_by_type with up to four keys: preroll, midroll, pauseroll
     * and postroll. Each type without a positive time is left out, so the object can be empty.
     * Example: only a preroll shown 90 seconds ago gives {"preroll":90}. The object is attached
     * even when empty.
     */
    private static void addAdvLastTimes(JSONObject json, IAdvDatabase db) throws JSONException {
        final JSONObject dIntervals = new JSONObject();
        putSeconds(dIntervals, PREROLL, db.lastAdv(PREROLL));
        putSeconds(dIntervals, MIDROLL, db.lastAdv(MIDROLL));
        putSeconds(dIntervals, PAUSEROLL, db.lastAdv(PAUSEROLL));
        putSeconds(dIntervals, POSTROLL, db.lastAdv(POSTROLL));
        json.put(ADV_LAST_BY_TYPE, dIntervals);
    }
}
