/*
 * Root of the payment event records: it holds the event name, an optional subsite id and the
 * creation time, and collects context values through setters before serialization. toJson writes
 * name, subsite_id and ivi_id itself and then calls fillJson, so subclasses add the rest. The
 * protected fields filled by the setters are not written by toJson here; they are only available
 * to subclasses. setIviId has to be called before toJson, since an id of 0 or below prints a stack
 * trace. The extra-data flag starts true and changes only through setNeedApplyExtraData.
 */
package ru.valvonex.models.groot.payment;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.models.AppStartData;
import ru.valvonex.models.groot.GrootData;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.RootTools;

public abstract class BaseGrootData implements GrootData {
    private final String mSubsiteId;
    private final long mCreatedTime;
    private final String mEventName;
    private int mIviId;
    private boolean mNeedApplyExtraData = true;

    protected int mNetworkType;
    protected int mCurrentMainPromoId;
    protected AppStartData mAppStartData;
    protected String mAbTest;
    protected JSONObject mAbTestsObject;
    protected String mOperatorName;
    protected float mDeviceFontScale;
    protected boolean mIsPushEnabled;
    protected String mTapStreamSessionId;
    protected String mBranchId;
    protected String mBlockId;
    protected String mRegPage;
    protected String mDeliverId;
    protected int mDeliverTypeId;
    protected String mCurrentPage;
    protected String mCollectionId;
    protected boolean mAuthorizedUser;
    protected boolean mIsTrialAvailable;
    protected boolean mUserIsBuyer;
    protected boolean mUserIsPersonalizable;
    protected boolean mUserHasSubcription;

    protected String mUid;

    public BaseGrootData(String eventName, int subsiteId) {
        // A null or empty event name fails the Assert check.
        Assert.assertFalse("TextUtils.isEmpty(eventName) : 4028818A542F5FA3015437B9B0A70009",
                TextUtils.isEmpty(eventName));
        mEventName = eventName;
        // A negative subsite id becomes null, so toJson omits subsite_id; for example -1 gives no
        // key, while 12 gives "12".
        mSubsiteId = subsiteId < 0 ? null : Integer.toString(subsiteId);
        // The timestamp is taken at construction, not when toJson runs, so getCreatedTime reflects
        // when the event object was built.
        mCreatedTime = System.currentTimeMillis();
    }

    public BaseGrootData(String eventName, Map<String, Object> trackParams) {
        Assert.assertFalse("TextUtils.isEmpty(eventName) : 4028818A542F5FA3015437B9B0A70009",
                TextUtils.isEmpty(eventName));
        mEventName = eventName;
        // The subsite is taken from trackParams only if the key is present, the value is non-null
        // and it is an Integer of at least 0. A non-Integer value makes the cast throw
        // ClassCastException, and a missing or negative one leaves the subsite null.
        mSubsiteId = (trackParams.containsKey("subsite_id") && trackParams.get("subsite_id") != null && (Integer) trackParams.get("subsite_id") >= 0) ? trackParams.get("subsite_id").toString() : null;
        mCreatedTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return mEventName + "@" + hashCode() + " " + getClass().getName();
    }

    @Override
    public final JSONObject toJson() {
        final JSONObject json = new JSONObject();
        // If any put throws JSONException, it is swallowed, and the returned object holds only the
        // keys written before that point.
        try {
            Assert.assertNotNull(mEventName);
            json.put("name", mEventName);
            if (!TextUtils.isEmpty(mSubsiteId)) {
                json.put("subsite_id", mSubsiteId);
            }
            // An ivi id of 0 or below only prints a stack trace; the event is still serialized.
            if (mIviId <= 0) new Error("IVI ID <= 0 : " + mIviId + " event: " + mEventName).printStackTrace();
            // Values under -1337 are raised to -1337, so -5000 is sent as -1337, while 0 is sent
            // as 0.
            json.put("ivi_id", Math.max(mIviId, -1337));
            // fillJson runs last, so a subclass writing "name", "subsite_id" or "ivi_id" would
            // replace these keys in the JSONObject.
            fillJson(json);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public void setUid(String value) {
        mUid = value;
    }

    @Override
    public void setIviId(int value) {
        mIviId = value;
    }

    @Override
    public void setCurrentMainPromoId(int equivalentId) {
        mCurrentMainPromoId = equivalentId;
    }

    @Override
    public void setUserAuthorized(boolean authorizedUser) {
        mAuthorizedUser = authorizedUser;
    }

    @Override
    public void setAbTest(String abTest) {
        mAbTest = abTest;
    }

    @Override
    public void setAppStartData(AppStartData appStartData) {
        mAppStartData = appStartData;
    }

    @Override
    public void setAbTestObject(JSONObject abTestObject) {
        mAbTestsObject = abTestObject;
    }

    @Override
    public void setOperatorName(String operatorName) {
        mOperatorName = operatorName;
    }

    @Override
    public void setNetworkType(int networkType) {
        mNetworkType = networkType;
    }

    @Override
    public void setIsPushEnabled(boolean isPushEnabled) {
        mIsPushEnabled = isPushEnabled;
    }

    @Override
    public void setDeviceFontScale(float deviceFontScale) {
        mDeviceFontScale = deviceFontScale;
    }

    @Override
    public void setTapStreamSessionId(String tapStreamSessionId) {
        mTapStreamSessionId = tapStreamSessionId;
    }

    @Override
    public void setBranchId(String branchId) {
        mBranchId = branchId;
    }

    @Override
    public void setBlockId(String blockId) {
        mBlockId = blockId;
    }

    @Override
    public void setRefPage(String regPage) {
        mRegPage = regPage;
    }

    @Override
    public void setDeliverId(String deliverId) {
        mDeliverId = deliverId;

    }

    @Override
    public void setDeliverTypeId(int deliverTypeId) {
        mDeliverTypeId = deliverTypeId;
    }

    @Override
    public void setCollectionId(String collectionId) {
        mCollectionId = collectionId;
    }

    @Override
    public void setCurrentPage(String currentPage) {
        mCurrentPage = currentPage;
    }

    @Override
    public void setUserHasSubscription(boolean userHasSubscription) {
        mUserHasSubcription = userHasSubscription;
    }

    @Override
    public void setUserIsPersonalizeble(boolean userIsPersonalizeble) {
        mUserIsPersonalizable = userIsPersonalizeble;
    }

    @Override
    public void setUserIsBuyer(boolean isBuyer) {
        mUserIsBuyer = isBuyer;
    }

    @Override
    public void setIsTrialAvailable(boolean isTrialAvailable) {
        this.mIsTrialAvailable = isTrialAvailable;
    }

    @Override
    public String getEventName() {
        return mEventName;
    }

    @Override
    public String isRootDevice() {
        return RootTools.INSTANCE.isRooted() ? "1" : "0";
    }

    @Override
    public boolean isNeedApplyExtraData() {
        return mNeedApplyExtraData;
    }

    @Override
    public void setNeedApplyExtraData(boolean needApplyExtraData) {
        this.mNeedApplyExtraData = needApplyExtraData;
    }

    @Override
    public long getCreatedTime() {
        return mCreatedTime;
    }
}
