/*
 * Records how long playback waited after a seek, as a persisted task. The constructor copies
 * eleven values into @Value fields, and send passes ten of them to
 * ExtStatisticMethods.loggerSeekWaitTime when the base execute runs.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.statistics.ExtStatisticMethods;

public class SeekWaitSendAction extends BaseStatSendAction {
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

    /**
     * Sets only the inherited key; int fields stay 0 and string fields null.
     */
    public SeekWaitSendAction() {
    }

    public SeekWaitSendAction(String iviUid, String watchId, int fromStart, int seconds, int duration, String contentFormat, int contentId, String site, String device, String uid, int appVersion) {
        mIviUid = iviUid;
        mWatchId = watchId;
        mFromStart = fromStart;
        mSeconds = seconds;
        mDuration = duration;
        mContentFormat = contentFormat;
        mContentId = contentId;
        mSite = site;
        mDevice = device;
        mUid = uid;
        mApp_version = appVersion;
    }

    @Override
    public void send() throws Exception {
        // mIviUid is used only for this debug line; the logger receives the remaining fields, with
        // seconds before duration.
        L.d("iviuid, SEND_LOGGER_SEEK_BUFFERING_TIME:", mIviUid);
        ExtStatisticMethods.loggerSeekWaitTime(mWatchId, mFromStart, mSeconds, mDuration, mContentFormat, mContentId, mSite, mDevice, mUid, mApp_version);
        L.dTag(1, "<statistics>", "sending after seek content buffering time");
    }
}
