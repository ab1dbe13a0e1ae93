/*
 * Holds the context sent with RPC calls and turns it into JSON. createJson serializes the object
 * with Jsoner and adds the caller's app version. It also adds site, partner id, A/B bucket and the
 * repeat flag, each only when present. It then strips iviuid, contentid and serial_video_ids.
 * putSeconds is a helper that subclasses use for elapsed-time fields. getAppVersion prefers the
 * actual version over the base version.
 */
package ru.valvonex.models.rpc;

import android.text.TextUtils;
import android.text.format.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public class RpcContext extends BaseValue {

    /**
     * -1 marks a version that is not yet known; getAppVersion tests for exactly this value.
     */
    private static final int APP_VERSION_UNDEFINED = -1;

    private static final String APP_VERSION   = "app_version";
    private static final String DEVICE        = "device";
    private static final String IVIUID        = "iviuid";
    private static final String PARAM_REPEAT  = "repeat";
    private static final String PARAM_USER_AB_BUCKET = "user_ab_bucket";
    private static final String PARTNER_ID    = "partner_id";
    protected static final String SERIAL_VIDEO_IDS = "serial_video_ids";
    private static final String SESSION        = "session";
    public static final  String SITE          = "site";
    private static final int SUBSITE_ID_UNDEFINED = -1;
    private static final String UID            = "uid";
    public static final String WATCHID        = "watchid";
    public static final String CONTENTID      = "contentid";

    @Value(jsonKey = CONTENTID)
    public int contentid;

    @Value(jsonKey = DEVICE)
    public String device;

    @Value(jsonKey = IVIUID)
    public String iviuid;

    @Value(jsonKey = SERIAL_VIDEO_IDS)
    public int[] serialVideoIds = ArrayUtils.EMPTY_INT_ARRAY;

    @Value(jsonKey = SESSION)
    public String session;

    @Value(jsonKey = UID)
    public String uid;

    @Value(jsonKey = WATCHID)
    public String watchid;

    @Value
    public String urlPart = "";

    @Value
    public int baseAppVersion = APP_VERSION_UNDEFINED;
    @Value
    public int actualAppVersion = APP_VERSION_UNDEFINED;
    @Value
    public int castAppVersion = APP_VERSION_UNDEFINED;

    @Value
    public int actualSubsiteId = SUBSITE_ID_UNDEFINED;
    @Value
    public int castSubsiteId = SUBSITE_ID_UNDEFINED;

    @Value
    public VersionInfo versionInfo;

    // Puts the number of seconds elapsed since the given time, if the time is set
    protected static boolean putSeconds(JSONObject json, String key, long time) throws JSONException {
        // The result tells the caller whether the key was written, so absent times can be
        // detected.
        boolean added = false;
        if (time > 0) {
            // Integer division truncates: a time 5,900 ms ago gives 5, and a future time gives a
            // negative count.
            json.put(key, (System.currentTimeMillis() - time) / DateUtils.SECOND_IN_MILLIS);
            added = true;
        }
        return added;
    }

    /**
     * Same as the five-argument form with isRepeat false, so no repeat key is written.
     */
    public JSONObject createJson(IAdvDatabase db, String userAbBucket,
                                 int appVersion, String subsite) throws JSONException {
        return createJson(db, userAbBucket, appVersion, subsite, false);
    }

    public JSONObject createJson(IAdvDatabase db, String userAbBucket,
                                 int appVersion, String subsite, final boolean isRepeat) throws JSONException {
        final JSONObject json = Jsoner.write(this, false);
        // Writes the appVersion argument, not getAppVersion(), so the caller decides which version
        // is reported.
        json.put(APP_VERSION, appVersion);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out; the same
        // holds for the partner id and the bucket.
        if (!TextUtils.isEmpty(subsite)) {
            json.put(SITE, subsite);
        }
        if (!TextUtils.isEmpty(GeneralConstants.PARTNER_ID)) {
            json.put(PARTNER_ID, GeneralConstants.PARTNER_ID);
        }
        if (!TextUtils.isEmpty(userAbBucket)) {
            json.put(PARAM_USER_AB_BUCKET, userAbBucket);
        }
        // The key is written only when true; a missing key means the request is not a repeat.
        if (isRepeat) json.put(PARAM_REPEAT, isRepeat);
        // These three keys are stripped after serialization, whatever their values. A subclass
        // that needs one, as RpcAdvContext does with serial_video_ids, must put it back after
        // calling this.
        json.remove(IVIUID);
        json.remove(CONTENTID);
        json.remove(SERIAL_VIDEO_IDS);
        return json;
    }

    public int getAppVersion() {
        // Example: actual -1 and base 120 give 120; actual 125 gives 125, whatever base is.
        return actualAppVersion == APP_VERSION_UNDEFINED ? baseAppVersion : actualAppVersion;
    }

}
