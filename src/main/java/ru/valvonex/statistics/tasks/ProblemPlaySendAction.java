/*
 * Reports a playback error as a persisted task. The six constructor values are kept in @Value
 * fields and passed to ExtStatisticMethods.loggerProblemPlay from send.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.statistics.ExtStatisticMethods;

public class ProblemPlaySendAction extends BaseStatSendAction {
    @Value
    public String mContentUrl;
    @Value
    public int mContentId;
    @Value
    public String mIviUid;
    @Value
    public String mErrorType;
    @Value
    public int mAppVersion;
    @Value
    public int mErrorId;

    public ProblemPlaySendAction() {
    }

    public ProblemPlaySendAction(String iviUid, int contentId, String contentUrl, String errorType, int appVersion, int errorId) {
        mIviUid = iviUid;
        mContentId = contentId;
        mContentUrl = contentUrl;
        mErrorType = errorType;
        mAppVersion = appVersion;
        mErrorId = errorId;
    }

    @Override
    public void send() throws Exception {
        L.d("iviuid, SEND_LOGGER_PROBLEM_PLAY:", mIviUid);
        // Argument order differs from the constructor: content id, URL, error type and app version
        // come first, then mIviUid, then the error id.
        ExtStatisticMethods.loggerProblemPlay(mContentId, mContentUrl, mErrorType, mAppVersion, mIviUid, mErrorId);
        L.dTag("<statistics>", "sending problem play");
    }
}
