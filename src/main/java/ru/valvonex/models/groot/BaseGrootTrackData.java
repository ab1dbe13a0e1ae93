/*
 * Builds the JSON for a tracking event. fillJson writes uid, lib and ts at the top level, strips
 * those and other reserved keys from the event's own params, and then nests a props object. The
 * props object holds fixed fields first: Android build info, network, attribution, page context
 * and user flags. After that, fillPropsParams lets subclasses add params, and every param is
 * copied in last, so a param overrides any fixed prop with the same key.
 */
package ru.valvonex.models.groot;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.models.groot.payment.BaseGrootData;

public abstract class BaseGrootTrackData extends BaseGrootData {

    private static final String DEFAULT_LIB = "android";

    /**
     * Per-event props, filled by constructors through putPropsParam or the track-param map, and by
     * fillPropsParams during serialisation.
     */
    private final Map<String, Object> mPropsParams = new HashMap<>();
    private final long mTimestamp;
    private final String mLib;

    protected BaseGrootTrackData(String eventName, int appVersion, int subsiteId, String lib) {
        super(eventName, subsiteId);

        mPropsParams.put("$app_version", appVersion);
        mLib = lib;
        // Taken at construction, so ts reflects when the event object was created rather than when
        // it was serialised.
        mTimestamp = System.currentTimeMillis();
    }

    protected BaseGrootTrackData(String eventName, int appVersion, int subsiteId) {
        this(eventName, appVersion, subsiteId, DEFAULT_LIB);
    }

    protected BaseGrootTrackData(String eventName, Map<String, Object> trackParams) {
        super(eventName, trackParams);

        // Copies every caller key, including reserved ones such as lib or ts; these are removed
        // from the map in fillJson before props are built.
        mPropsParams.putAll(trackParams);
        if (trackParams.containsKey("lib")) {
            // A non-String value under lib throws ClassCastException here, and a key mapped to
            // null leaves mLib null.
            mLib = (String) mPropsParams.get("lib");
        } else {
            mLib = DEFAULT_LIB;
        }
        mTimestamp = System.currentTimeMillis();
    }

    /**
     * Null values are dropped, so optional params simply stay absent; boxed primitives are never
     * null and are always stored.
     */
    protected void putPropsParam(String key, Object value) {
        if (value != null) {
            mPropsParams.put(key, value);
        }
    }

    /**
     * Subclass hook, called from buildJsonProps each time props are built; overrides should call
     * super so that parent params are kept.
     */
    protected void fillPropsParams() {
    }

    /**
     * These keys are either written at the top level or not sent at all, so they must not leak
     * into props.
     */
    private void removeNotPropsParams() {
        mPropsParams.remove("name");
        mPropsParams.remove("subsite_id");
        mPropsParams.remove("ivi_id");
        mPropsParams.remove("uid");
        mPropsParams.remove("lib");
        mPropsParams.remove("ts");
    }

    /**
     * Removal runs before buildJsonProps so that reserved keys from a track map never reach props;
     * a repeated call rebuilds props, and map puts replace keys rather than duplicate them.
     */
    @Override
    public void fillJson(final JSONObject jsonObject) throws JSONException {
        jsonObject.put("uid", mUid);
        jsonObject.put("lib", mLib);
        jsonObject.put("ts", mTimestamp);

        removeNotPropsParams();
        jsonObject.put("props", buildJsonProps());
        if (mAbTestsObject != null) {
            jsonObject.put("abTests", mAbTestsObject);
        }
    }

    /**
     * The fixed keys are written first and the param loop runs last. Because of that, a param such
     * as page or collection_id replaces the value written above; for example,
     * GrootNotificationsControlStateData's page "profile" wins over mCurrentPage.
     */
    private JSONObject buildJsonProps() throws JSONException {
        final JSONObject jsonProps = new JSONObject();

        jsonProps.put("$os", "Android");
        jsonProps.put("$os_version", Build.VERSION.RELEASE);
        jsonProps.put("$manufacturer", Build.MANUFACTURER);
        jsonProps.put("$brand", Build.BRAND);
        jsonProps.put("$device_model", Build.MODEL);
        jsonProps.put("$carrier", mOperatorName);
        jsonProps.put("$radio", mNetworkType);
        jsonProps.put("pushenabled", mIsPushEnabled ? 1 : 0);
        jsonProps.put("cpu", Build.CPU_ABI);
        jsonProps.put("zoom_level", mDeviceFontScale);
        jsonProps.put("isRoot", isRootDevice());

        jsonProps.put("$utm_campaign", mAppStartData.getUtmCampaign());
        jsonProps.put("$utm_source", mAppStartData.getUtmSource());
        jsonProps.put("$utm_term", mAppStartData.getUtmTerm());
        jsonProps.put("$utm_medium", mAppStartData.getUtmMedium());
        jsonProps.put("$utm_content", mAppStartData.getUtmContent());

        jsonProps.put("$g_campaign", mAppStartData.getGCampaign());
        jsonProps.put("$g_source", mAppStartData.getGSource());
        jsonProps.put("$g_term", mAppStartData.getGTerm());
        jsonProps.put("$g_medium", mAppStartData.getGMedium());
        jsonProps.put("$g_content", mAppStartData.getGContent());

        jsonProps.put("tsid", mTapStreamSessionId);
        jsonProps.put("branch_id", mBranchId);

        // TextUtils.isEmpty is true for both null and "", so these context props are omitted in
        // either case.
        if (!TextUtils.isEmpty(mBlockId)) {
            jsonProps.put("block_id", mBlockId);
        }
        if (!TextUtils.isEmpty(mRegPage)) {
            jsonProps.put("ref_page", mRegPage);
        }
        // The delivery type is sent only together with a non-empty delivery id.
        if (!TextUtils.isEmpty(mDeliverId)) {
            jsonProps.put("delivery_id", mDeliverId);
            jsonProps.put("delivery_type_id", mDeliverTypeId);
        }
        if (!TextUtils.isEmpty(mCollectionId)) {
            jsonProps.put("collection_id", mCollectionId);
        }
        if (!TextUtils.isEmpty(mCurrentPage)) {
            jsonProps.put("page", mCurrentPage);
        }

        // Booleans are encoded as 1 or 0 rather than JSON true or false.
        jsonProps.put("svod_active", mUserHasSubcription ? 1 : 0);
        jsonProps.put("is_personalizable", mUserIsPersonalizable ? 1 : 0);
        jsonProps.put("is_buyer", mUserIsBuyer ? 1 : 0);
        jsonProps.put("is_trial_available", mIsTrialAvailable ? 1 : 0);

        jsonProps.put("authorizeduser", mAuthorizedUser ? 1 : 0);
        jsonProps.put("is_trial_available", mIsTrialAvailable ? 1 : 0);

        fillPropsParams();
        for (final String key : mPropsParams.keySet()) {
            jsonProps.put(key, mPropsParams.get(key));
        }

        return jsonProps;
    }

}
