/*
 * Contract for a tracking event. Callers fill in shared context through setters: ids, page and
 * delivery context, attribution, user, device and A/B test data. fillJson or toJson then serialise
 * the event. BaseGrootTrackData's fillJson shows the expected shape: top-level uid, lib and ts
 * plus a props object.
 */
package ru.valvonex.models.groot;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.models.AppStartData;

public interface GrootData {

    void fillJson(JSONObject jsonObject) throws JSONException;

    CharSequence getEventName();

    /**
     * Returns a String, not a boolean; BaseGrootTrackData writes this value as the isRoot prop.
     */
    String isRootDevice();

    void setUid(String uid);

    void setIviId(int iviId);

    void setAbTest(String abtest);

    void setAppStartData(AppStartData appStartData);

    void setTapStreamSessionId(String tapStreamSessionId);

    void setBlockId(String blockId);

    void setRefPage(String refPage);

    void setCollectionId(String collectionId);

    void setCurrentPage(String currentPage);

    void setDeliverId(String deliverId);

    void setDeliverTypeId(int deliverTypeId);

    void setCurrentMainPromoId(int currentMainPromoId);

    void setUserHasSubscription(boolean userHasSubscription);

    void setUserIsBuyer(boolean userIsBuyer);

    void setUserIsPersonalizeble(boolean userIsPersonalizeble);

    void setUserAuthorized(boolean authorizedUser);

    void setIsTrialAvailable(boolean isTrialAvailable);

    void setOperatorName(String operatorName);

    void setIsPushEnabled(boolean isPushEnabled);

    void setNetworkType(int networkType);

    void setDeviceFontScale(final float deviceFontScale);

    void setAbTestObject(JSONObject value);

    void setNeedApplyExtraData(boolean needApplyExtraData);

    boolean isNeedApplyExtraData();

    long getCreatedTime();

    void setBranchId(String branchId);

    JSONObject toJson();

}
