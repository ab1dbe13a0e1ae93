/*
 * Collects the details of an ad error into annotated fields. The four-argument constructor fills
 * the error part, and the chained setters, each returning this, add the ids of the ad, order,
 * subsite, watch, content and creative in any order.
 */
package ru.valvonex.models.adv;

import android.text.TextUtils;

import ru.valvonex.processor.Value;

public final class AdvProblemContext {
    @Value
    public int advVideoId;
    @Value
    public int orderId;

    @Value
    public int subsiteId;
    @Value
    public String watchId;

    @Value
    public int contentId;
    @Value
    public String creativeId;

    @Value
    public String AdvUrl;
    @Value
    public int AdvErrorId;
    @Value
    public String ErrorType;
    @Value
    public int AppVersion;

    public interface AdvErrorListener {
        public void onAdvError(AdvErrorType advErrorType, String advUrl, String extraInfo, int appVersion,
                               int orderId, String adId);
    }

    public enum AdvErrorType {
        PLAYER_ERROR,
        VAST_LOAD_ERROR,
        MRAID_PLAY_ERROR,
        VAST_BLOCK_RECEIVE_ERROR,
        VIDEO_NOFILES,
        CONNECTED_MRAID_SKIP
    }

    @SuppressWarnings("unused")
    public AdvProblemContext() {}

    /**
     * AdvErrorId is the enum ordinal, so reordering AdvErrorType changes the ids. ErrorType is the
     * constant name, followed by " : " and errorName when one is given; for example,
     * VAST_LOAD_ERROR with "timeout" gives "VAST_LOAD_ERROR : timeout". A null errorType throws
     * NullPointerException.
     */
    public AdvProblemContext(int appVersion, String advUrl, AdvErrorType errorType, String errorName) {
        this.AppVersion = appVersion;
        this.AdvUrl = advUrl;
        this.AdvErrorId = errorType.ordinal();
        this.ErrorType = errorType.name() + (TextUtils.isEmpty(errorName) ? "" : " : " + errorName);
    }

    public AdvProblemContext setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        return this;
    }

    public AdvProblemContext setAdvVideoId(int id) {
        this.advVideoId = id;
        return this;
    }

    public AdvProblemContext setOrderId(int orderId) {
        this.orderId = orderId;
        return this;
    }

    public AdvProblemContext setWatchId(String watchId) {
        this.watchId = watchId;
        return this;
    }

    public AdvProblemContext setContentId(int contentId) {
        this.contentId = contentId;
        return this;
    }

    public AdvProblemContext setSubsiteId(int subsiteId) {
        this.subsiteId = subsiteId;
        return this;
    }
}
