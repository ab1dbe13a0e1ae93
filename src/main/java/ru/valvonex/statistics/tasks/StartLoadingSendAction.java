/*
 * Reports start-up loading time of playback as a persisted task. The constructor stores eleven
 * values, and send forwards ten of them to ExtStatisticMethods.loggerStartLoadingTime through the
 * base execute.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.statistics.ExtStatisticMethods;

public class StartLoadingSendAction extends BaseStatSendAction {
    @Value
    public int mFromStart;
    @Value
    public String mWatchId;
    @Value
    public int mDuration;
    @Value
    public int mSeconds;
    @Value
    public String mSite;
    @Value
    public String mUid;
    @Value
    public String mIviUid;
    @Value
    public String mDevice;
    @Value
    public int mContentId;
    @Value
    public String mContentFormat;
    @Value
    public int mApp_version;

    public StartLoadingSendAction() {
    }

    /**
     * This constructor takes duration before seconds, the reverse of the buffering and seek tasks,
     * and send keeps that order for the logger; swapping them would silently mix the two values.
     */
    public StartLoadingSendAction(String iviUid, String watchId, int fromStart, int duration, int seconds, String contentFormat, int contentId, String site, String device, String uid, int appVersion) {
        mIviUid = iviUid;
        mWatchId = watchId;
        mFromStart = fromStart;
        mDuration = duration;
        mSeconds = seconds;
        mContentFormat = contentFormat;
        mContentId = contentId;
        mSite = site;
        mDevice = device;
        mUid = uid;
        mApp_version = appVersion;
    }

    @Override
    public void send() throws Exception {
        L.d("iviuid, SEND_LOGGER_START_LOADING_TIME:", mIviUid);
        // mIviUid only reaches the debug log above; all other fields go to the logger.
        ExtStatisticMethods.loggerStartLoadingTime(mWatchId, mFromStart, mDuration, mSeconds, mContentFormat, mContentId, mSite, mDevice, mUid, mApp_version);
        L.dTag("<statistics>", "sending start loading time");
    }
}
