/*
 * Reports a playback problem with adaptive streams as a persisted task. The thirteen-argument
 * constructor stores error, bitrate and segment details, and send passes them to
 * ExtStatisticMethods.loggerProblemAdaptivePlay.
 */
package ru.valvonex.statistics.tasks;

import ru.valvonex.logging.L;
import ru.valvonex.processor.Value;
import ru.valvonex.statistics.ExtStatisticMethods;

public class ProblemAdaptiveSendAction extends BaseStatSendAction {
    /**
     * mErrorTimeSec is the only long field here; every other number is held as an int.
     */
    @Value
    public long mErrorTimeSec;
    @Value
    public int mCurrentVideoBitrate;
    @Value
    public int mCurrentAudioBitrate;
    @Value
    public String mVideoSegmentUrl;
    @Value
    public String mAudioSegmentUrl;
    @Value
    public String mErrorType;
    @Value
    public String mContentUrl;
    @Value
    public int mContentId;
    @Value
    public String mIviUid;
    @Value
    public int mAppVersion;
    @Value
    public String mErrorMessage;
    @Value
    public int mErrorId;
    @Value
    public String mContentFormat;

    /**
     * Leaves every payload field at 0 or null; only the inherited key is set.
     */
    public ProblemAdaptiveSendAction() {
    }

    public ProblemAdaptiveSendAction(String iviUid, int contentId, String contentUrl, String errorType, int appVersion, int errorId, int currentVideoBitrate, int currentAudioBitrate, String videoSegmentUrl, String audioSegmentUrl, String errorMessage, long errorTimeSec, String contentFormat) {
        mIviUid = iviUid;
        mContentId = contentId;
        mContentUrl = contentUrl;
        mErrorType = errorType;
        mAppVersion = appVersion;
        mErrorId = errorId;
        mCurrentVideoBitrate = currentVideoBitrate;
        mCurrentAudioBitrate = currentAudioBitrate;
        mVideoSegmentUrl = videoSegmentUrl;
        mAudioSegmentUrl = audioSegmentUrl;
        mErrorMessage = errorMessage;
        mErrorTimeSec = errorTimeSec;
        mContentFormat = contentFormat;
    }

    @Override
    public void send() throws Exception {
        L.d("iviuid, SEND_LOGGER_PROBLEM_ADAPTIVE_PLAY:", mIviUid);
        // The constructor order is kept, except that mIviUid moves to fifth place right after
        // mAppVersion; mContentFormat stays last.
        ExtStatisticMethods.loggerProblemAdaptivePlay(mContentId, mContentUrl, mErrorType, mAppVersion, mIviUid, mErrorId, mCurrentVideoBitrate, mCurrentAudioBitrate, mVideoSegmentUrl, mAudioSegmentUrl, mErrorMessage, mErrorTimeSec, mContentFormat);
        // This debug text matches ProblemPlaySendAction's, so only the earlier L.d line tells the
        // two reports apart in logs.
        L.dTag("<statistics>", "sending problem play");
    }
}
