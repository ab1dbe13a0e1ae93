/*
 * Reports how long a content item has been watched, as a persisted task. The constructor fills
 * eight @Value fields, and send forwards all of them to ExtStatisticMethods.loggerContentTime.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.statistics.ExtStatisticMethods;

public class ContentTimeSendAction extends BaseStatSendAction {
    @Value
    public int mContentId;
    @Value
    public String mIviUid;
    @Value
    public String mWatchId;
    @Value
    public int mSeconds;
    @Value
    public int mFromStart;
    @Value
    public int mApp_version;
    @Value
    public String mUid;
    @Value
    public String mSite;

    /**
     * Only the key is set here, so send would pass 0 and null values.
     */
    public ContentTimeSendAction() {
    }

    public ContentTimeSendAction(String iviUid, int contentId, String watchId, int fromStart, int seconds, String site, String uid, int appVersion) {
        mIviUid = iviUid;
        mContentId = contentId;
        mWatchId = watchId;
        mFromStart = fromStart;
        mSeconds = seconds;
        mSite = site;
        mUid = uid;
        mApp_version = appVersion;
    }

    @Override
    public void send() throws Exception {
        L.d("iviuid, SEND_LOGGER_CONTENT_TIME:", mIviUid);
        // The logger order differs from the constructor's: content id comes before watch id, and
        // mIviUid sits just before the app version at the end.
        ExtStatisticMethods.loggerContentTime(mContentId, mWatchId, mFromStart, mSeconds, mSite, mUid, mIviUid, mApp_version);
        L.dTag(1, "<statistics>", "sending logger content time Seconds: ", mSeconds, " Current time: ", mFromStart);
    }
}
