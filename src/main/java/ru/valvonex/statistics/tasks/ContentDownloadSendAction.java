/*
 * Reports a downloaded content item as a persisted task. The constructor stores six values, and
 * send passes them in the same order to ExtStatisticMethods.loggerContentDownload.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.statistics.ExtStatisticMethods;

public class ContentDownloadSendAction extends BaseStatSendAction {
    @Value
    public int mDuration;
    @Value
    public String mContentFormat;
    @Value
    public String mIviUid;
    @Value
    public String mUid;
    @Value
    public String mSite;
    @Value
    public int mContentId;

    public ContentDownloadSendAction() {
    }

    public ContentDownloadSendAction(int contentId, String site, String uid, String iviUid, String contentFormat, int duration) {
        mContentId = contentId;
        mSite = site;
        mUid = uid;
        mIviUid = iviUid;
        mContentFormat = contentFormat;
        mDuration = duration;
    }

    @Override
    protected void send() throws Exception {
        L.d("iviuid, SEND_LOGGER_CONTENT_DOWNLOAD:", mIviUid);
        // Unlike the playback reports, this call includes mIviUid and takes no watch id or app
        // version. Any exception propagates to the base execute, which sets the task's result.
        ExtStatisticMethods.loggerContentDownload(mContentId, mSite, mUid, mIviUid, mContentFormat, mDuration);
        L.dTag("<statistics>", "sending content download");
    }
}
