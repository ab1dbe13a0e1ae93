/*
 * Turns player progress, buffering, loading, error and bandwidth reports into model messages
 * posted on the shared EventBus, each tagged with one of the integer codes below and usually
 * carrying a Bundle keyed by the string constants. The player calls tick repeatedly during
 * playback; tick limits its work to once per new second and fans out to content-time logging,
 * watch-history updates, the CPA view action and the content-watched event. One-shot state lives
 * in a VideoStatisticData owned by each instance, and the shown code never clears its flags, so
 * watched, finish and CPA reports go out at most once per instance unless sendVideoWatched is told
 * to ignore that. Protected methods let subclasses change the content-time schedule, add extra
 * data or build richer watched events.
 */
package ru.valvonex.player.statistics;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import ru.valvonex.logging.L;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.IviWatchHistory;
import ru.valvonex.models.VideoStatisticData;
import ru.valvonex.models.WatchHistory;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.statistics.IVideoStatistics;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.Assert;

public class VideoStatistics implements IVideoStatistics {
    /**
     * The integer constants here are message codes passed first to EventBus.sendModelMessage;
     * every value is distinct from the others.
     */
    public static final int SEND_CONTENT_WATCHED = 6117;

    public static final int MSG_TNS_START_VIDEO = 10800;
    public static final int MSG_CPA_SEND_ACTION_VIEW = 70400;
    public static final int SEND_VIDEO_START = 6118;
    public static final int SEND_LOGGER_CONTENT_TIME = 6133;
    public static final int SEND_VIDEO_FINISH = 6122;
    public static final int SEND_VIDEO_PAUSE = 6123;
    public static final int SEND_VIDEO_LINK_NOT_VALID = 6124;
    public static final int SEND_LOGGER_PROBLEM_PLAY = 6137;
    public static final int SEND_LOGGER_PROBLEM_ADV = 6141;

    public static final int SEND_LOGGER_BANDWIDTH_SPEED = 6136;
    public static final int SEND_LOGGER_START_LOADING_TIME = 6138;

    public static final int SEND_LOGGER_CONTENT_BUFFERING = 6135;
    public static final int SEND_LOGGER_SEEK_BUFFERING_TIME = 6139;
    public static final int SEND_LOGGER_BUFFERING_START = 6140;

    public static final int UPDATE_WATCH_HISTORY = 6203;

    /**
     * Bundle keys for the logging messages; one key can carry different things per sender, e.g.
     * fromstart holds tick's durationMls in sendContentTime but the currentTime argument in
     * sendBufferingInternal.
     */
    public static final String PARAMETER_FROMSTART = "fromstart";
    public static final String PARAMETER_ORDER_ID = "order_id";
    public static final String PARAMETER_UID = "uid";

    /**
     * int
     */
    public static final String PARAMETER_CONTENT_ID = "contentid";
    public static final String PARAMETER_APP_VERSION = "app_version";
    public static final String PARAMETER_VERSION = "version";
    public static final String PARAMETER_OS_VERSION = "os_version";
    public static final String PARAMETER_CPU_ARC = "cpu_arc";
    public static final String PARAMETER_IVI_UID = "iviuid";
    public static final String PARAMETER_WATCH_ID = "watchid";
    public static final String PARAMETER_MANUFACTURER = "manufacturer";
    public static final String PARAMETER_DEVICE = "device";
    public static final String PARAMETER_SITE = "site";
    public static final String PARAMETER_SUBSITE = "subsite";
    public static final String PARAMETER_DURATION = "duration";
    public static final String PARAMETER_SPEED = "speed";
    public static final String PARAMETER_SECONDS = "seconds";

    public static final String PARAMETER_TYPE_ID = "type_id";
    public static final String PARAMETER_CREATIVE_ID = "creative_id";
    public static final String PARAMETER_PLATFORM = "platform";
    public static final String PARAMETER_PLATFORM_VERSION = "platform_version";
    public static final String PARAMETER_LINK = "link";

    public static final String PARAMETER_ERROR_ID = "errorId";
    public static final String PARAMETER_SESSION_ID = "sessionId";

    public static final String PARAMETER_ADV_ERROR_ID = "adv_error_id";
    public static final String PARAMETER_ADV_VIDEO_ID = "adv_video_id";
    public static final String PARAMETER_ADV_ERROR_TYPE = "adv_error_type";
    public static final String PARAMETER_ERROR_TYPE = "error_type";
    public static final String PARAMETER_CONTENT_URL = "content_url";

    public static final String PARAMETER_IS_ADAPTIVE = "is_adaptive";
    public static final String PARAMETER_CURRENT_VIDEO_BITRATE = "current_video_bitrate";
    public static final String PARAMETER_CURRENT_AUDIO_BITRATE = "current_audio_bitrate";
    public static final String PARAMETER_VIDEO_SEGMENT_URL = "video_segment_url";
    public static final String PARAMETER_AUDIO_SEGMENT_URL = "audio_segment_url";
    public static final String PARAMETER_ERROR_MESSAGE = "error_message";
    public static final String PARAMETER_ERROR_TIME_SEC = "error_time_sec";
    public static final String PARAMETER_CONTENT_FORMAT = "content_format";


    /**
     * Not final because the no-argument constructor leaves it unset.
     */
    private IAdvDatabase.Factory mDatabaseFactory;

    /**
     * Compared with tick's currentTime: the CPA view action is considered once currentTime reaches
     * 60.
     */
    private static final int CPA_VIEW_ACTION_SEND_DELAY_SECS = 60;

    /**
     * Per-playback state: LastSec and SecCount drive tick's once-per-second gate, and the sent
     * flags make the watched, finish and CPA reports one-shot.
     */
    private final VideoStatisticData mVideoStatisticData;

    public VideoStatistics() {
        mVideoStatisticData = new VideoStatisticData();
    }

    public VideoStatistics(IAdvDatabase.Factory databaseFactory) {
        mDatabaseFactory = databaseFactory;
        mVideoStatisticData = new VideoStatisticData();
    }

    /**
     * Does nothing unless durationInSec, currentTime and durationMls are all positive. The LastSec
     * comparison runs the per-second block only when currentTime exceeds the last value seen, so
     * repeated calls within one second skip it, and after currentTime moves backwards the block
     * stays idle until the old value is passed again. The watched-percent check below is outside
     * that gate and is evaluated on every qualifying call.
     */
    @Override
    public void tick(RpcContext rpcContext, VideoFull videoFull, Video video, boolean isRemote, int durationMls, int durationInSec,
                     boolean needSendVideoWatched, String contentFormat, boolean isOffline, int currentTime) {
        if (durationInSec > 0 && currentTime > 0 && durationMls > 0) {
            if (mVideoStatisticData.LastSec < currentTime) { //чтобы выполнилось 1 раз на секунду
                mVideoStatisticData.LastSec = currentTime;
                mVideoStatisticData.SecCount++;

                Assert.assertTrue(currentTime >= 0);

                // videoFull must be non-null here; sendAdditionalData runs only on the same ticks
                // that send content time.
                if (needToSendContentTime(currentTime, durationMls, durationInSec, videoFull.credits_begin_time)) {
                    sendContentTime(rpcContext, currentTime, durationMls);

                    sendAdditionalData(rpcContext, durationInSec, durationMls, currentTime, videoFull.credits_begin_time);
                }
                // Watch history and the CPA check run on every new second, regardless of the
                // content-time schedule.
                sendWatchHistory(rpcContext, video, currentTime, durationInSec, durationMls);
                sendCpaViewAction(video, currentTime);
            }

            // percent compares durationMls with durationInSec: 2700 against 3000 gives 0.9 * 100 =
            // 90, so a percent_to_mark of 90 fires the watched event. The float casts matter,
            // since integer division would give 0 for any durationMls below durationInSec.
            final int percent = (int) (((float) durationMls / (float) durationInSec) * 100f);

            // Offline playback never reports watched from here, and because ignorePrevious is
            // false, sendVideoWatched drops every call after the first.
            if (!isOffline && needSendVideoWatched && percent >= videoFull.percent_to_mark) {
                sendVideoWatched(rpcContext, video.id, isRemote, currentTime, durationMls, contentFormat, false);
            }
        }
    }

    @Override
    public void sendEnquedEvents() {
    }

    public void onVideoCompletion() {
    }

    @Override
    public void sendWatchHistory(RpcContext rpcContext, Video video, int currentTime, int durationInSec, int durationMls) {
        // A fresh record is built and posted on each call, so tick produces one per new second.
        WatchHistory watchHistory = prepareWatchHistory(rpcContext, video, currentTime, durationInSec, durationMls);
        EventBus.getInst().sendModelMessage(UPDATE_WATCH_HISTORY, watchHistory);
    }

    protected boolean needToSendContentTime(int currentTime, int durationMls, int durationInSec, int creditsBeginTime) {
        boolean result;
        // A creditsBeginTime of 0 means the video duration serves as the end mark instead.
        final int finalBeginTime = creditsBeginTime == 0 ? durationInSec : creditsBeginTime;
        // Near the mark, once currentTime passes 60, reports follow durationMls in steps of 5 and
        // stop at the mark: with mark 3000, durationMls 2950 is sent, while 2953 and 3000 are not.
        if (durationMls > finalBeginTime - 60 && currentTime > 60) {
            result = durationMls < finalBeginTime && durationMls % 5 == 0;
        } else {
            // Elsewhere the schedule thins out by currentTime: every value from 0 to 5, multiples
            // of 3 up to 15, multiples of 5 up to 60, then multiples of 60; so 9, 20 and 120 are
            // sent, but 7 and 61 are not.
            result = (currentTime >= 0 && currentTime <= 5)
                    || (currentTime > 5 && currentTime <= 15 && currentTime % 3 == 0)
                    || (currentTime > 15 && currentTime <= 60 && currentTime % 5 == 0)
                    || (currentTime > 60 && currentTime % 60 == 0);

        }
        return result;
    }

    /**
     * seconds goes under the seconds key and fromStart under fromstart; tick passes currentTime
     * and durationMls, while sendVideoFinish passes its seconds and currentSecond. rpcContext must
     * be non-null.
     */
    protected void sendContentTime(RpcContext rpcContext, int seconds, int fromStart) {
        final Bundle bundle = new Bundle();
        bundle.putInt(PARAMETER_APP_VERSION, rpcContext.getAppVersion());
        bundle.putInt(PARAMETER_SITE, rpcContext.actualSubsiteId);
        bundle.putString(PARAMETER_UID, rpcContext.uid);
        bundle.putString(PARAMETER_IVI_UID, rpcContext.iviuid);
        bundle.putInt(PARAMETER_CONTENT_ID, rpcContext.contentid); //id видео на бекенде
        bundle.putString(PARAMETER_WATCH_ID, rpcContext.watchid);
        bundle.putInt(PARAMETER_FROMSTART, fromStart);
        bundle.putInt(PARAMETER_SECONDS, seconds);

        Assert.assertTrue(seconds >= 0);
        EventBus.getInst().sendModelMessage(SEND_LOGGER_CONTENT_TIME, 0, 0, null, bundle);
    }

    /**
     * The flag is set before the hasFree check, so a video without free access is looked at once
     * at the 60-second mark, never posts the action, and is not checked again by this instance.
     */
    private void sendCpaViewAction(Video video, int currentTime) {
        if (!mVideoStatisticData.IsCpaViewActionSent && currentTime >= CPA_VIEW_ACTION_SEND_DELAY_SECS) {
            mVideoStatisticData.IsCpaViewActionSent = true;

            if (video.hasFree()) {
                EventBus.getInst().sendModelMessage(MSG_CPA_SEND_ACTION_VIEW, video.id);
            }
        }
    }

    /**
     * Empty here; tick calls it only on ticks where content time is also sent, so overrides
     * inherit that schedule.
     */
    protected void sendAdditionalData(RpcContext rpcContext, int durationInSec, int durationMls, int currentTime, int creditsBeginTime) {
    }

    /**
     * Uses rpcContext.contentid as the id rather than video.id. The minutes value is integer
     * division, so 5999 becomes 99 and anything under 60 becomes 0.
     */
    protected WatchHistory prepareWatchHistory(RpcContext rpcContext, Video video, int currentTime, int durationInSec, int durationMls) {
        final IviWatchHistory watchHistory = new IviWatchHistory();
        watchHistory.id = rpcContext.contentid;
        watchHistory.watch_time = durationMls;
        //duration переводим в минуты
        watchHistory.duration = durationInSec / 60;
        //отметка времени вызова в ms
        watchHistory.watch_date = Calendar.getInstance().getTimeInMillis();
        //количество просмотренных секунд
        watchHistory.watch_duration = currentTime;
        watchHistory.season = video.season;
        watchHistory.episode = video.episode;
        watchHistory.compilation_id = video.compilation;
        return watchHistory;
    }

    @Override
    public void sendBufferedEvent(RpcContext rpcContext, String contentFormat, int currentTime, int durationInSec, int duration) {
        // A null context sends nothing; the seek and start variants below return early the same
        // way.
        if (rpcContext == null) {
            return;
        }
        // A buffered length below 1 goes to a failing assertion instead of a message, so only
        // lengths of 1 or more reach the logger.
        if (duration < 1) {
            Assert.assertFalse("impossible buffering event with type=2 and seconds<1, consider research " + currentTime + " " + durationInSec + " " + duration, true);
        } else {
            L.d(1, "currentTime: " + currentTime + " durationInSec: " + durationInSec + " seconds: " + duration + " contentFormat: " + contentFormat);
            sendBufferingInternal(SEND_LOGGER_CONTENT_BUFFERING, rpcContext, contentFormat, currentTime, durationInSec, duration);
        }
    }

    @Override
    public void sendSeekBufferingTime(RpcContext rpcContext, String contentFormat, int currentTime, int durationInSec, int duration) {
        if (rpcContext == null) {
            return;
        }
        L.d(1, "currentTime: " + currentTime + " durationInSec: " + durationInSec + " seconds: " + duration + " contentFormat: " + contentFormat);
        sendBufferingInternal(SEND_LOGGER_SEEK_BUFFERING_TIME, rpcContext, contentFormat, currentTime, durationInSec, duration);

    }

    @Override
    public void sendBufferingStartEvent(RpcContext rpcContext, String contentFormat, int currentTime, int duration) {
        if (rpcContext == null) {
            return;
        }
        L.d(1, "currentTime: " + currentTime + " seconds: " + duration + " contentFormat: " + contentFormat);
        // The start event has no total duration, so the duration key gets 0.
        sendBufferingInternal(SEND_LOGGER_BUFFERING_START, rpcContext, contentFormat, currentTime, 0, duration);
    }

    /**
     * Shared by all three buffering events, with what choosing the message code. currentTime goes
     * under fromstart, durationInSec under duration and the buffered length under seconds;
     * rpcContext must be non-null, which each caller checks first.
     */
    protected void sendBufferingInternal(int what, RpcContext rpcContext, String contentFormat, int currentTime, int durationInSec, int duration) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_DEVICE, rpcContext.device);
        bundle.putInt(PARAMETER_APP_VERSION, rpcContext.getAppVersion());
        bundle.putInt(PARAMETER_SITE, rpcContext.actualSubsiteId);
        bundle.putString(PARAMETER_UID, rpcContext.uid);
        bundle.putString(PARAMETER_IVI_UID, rpcContext.iviuid);
        bundle.putInt(PARAMETER_CONTENT_ID, rpcContext.contentid);
        bundle.putString(PARAMETER_CONTENT_FORMAT, contentFormat);
        bundle.putString(PARAMETER_WATCH_ID, rpcContext.watchid);
        bundle.putInt(PARAMETER_FROMSTART, currentTime);
        bundle.putInt(PARAMETER_DURATION, durationInSec);
        bundle.putInt(PARAMETER_SECONDS, duration);
        Assert.assertTrue(duration >= 0);
        EventBus.getInst().sendModelMessage(what, 0, 0, null, bundle);
    }

    @Override
    public void sendStartLoadingTime(RpcContext rpcContext, String contentFormat, int currentTime, int duration, int seconds) {
        if (rpcContext != null) {
            L.d(1, "duration: " + duration + " contentFormat: " + contentFormat);
            final Bundle bundle = new Bundle();
            bundle.putString(PARAMETER_DEVICE, rpcContext.device);
            bundle.putInt(PARAMETER_APP_VERSION, rpcContext.getAppVersion());
            bundle.putInt(PARAMETER_SITE, rpcContext.actualSubsiteId);
            bundle.putString(PARAMETER_UID, rpcContext.uid);
            bundle.putString(PARAMETER_IVI_UID, rpcContext.iviuid);
            bundle.putInt(PARAMETER_CONTENT_ID, rpcContext.contentid);
            bundle.putString(PARAMETER_CONTENT_FORMAT, contentFormat);
            bundle.putString(PARAMETER_WATCH_ID, rpcContext.watchid);
            bundle.putInt(PARAMETER_FROMSTART, currentTime);
            //продолжительность загрузки
            bundle.putInt(PARAMETER_SECONDS, seconds);
            bundle.putInt(PARAMETER_DURATION, duration);

            Assert.assertTrue(seconds >= 0);
            EventBus.getInst().sendModelMessage(SEND_LOGGER_START_LOADING_TIME, 0, 0, null, bundle);
        }
    }

    @Override
    public void sendVideoWatched(RpcContext rpcContext, int contentId, boolean isRemote, int seconds, int fromStart, String contentFormat, boolean ignorePrevious) {
        if (!mVideoStatisticData.IsVideoWatchedSent || ignorePrevious) {
            mVideoStatisticData.IsVideoWatchedSent = true;
            final VideoWatchedEvent event = createVideoWatchedEvent(rpcContext, contentId, isRemote, seconds, fromStart, contentFormat);
            if (!event.isOffline) {
                EventBus.getInst().sendModelMessage(MSG_TNS_START_VIDEO);
            }
            EventBus.getInst().sendModelMessage(SEND_CONTENT_WATCHED, event);
        }
    }

    @NonNull
    protected VideoWatchedEvent createVideoWatchedEvent(RpcContext rpcContext, int contentId, boolean isRemote, int seconds, int fromStart, String contentFormat) {
        final VideoWatchedEvent event = new VideoWatchedEvent();
        event.rpcContext = rpcContext;
        // A new database is created for every event. An instance built with the no-argument
        // constructor has no factory, so its events carry none.
        event.advDatabase = mDatabaseFactory != null ? mDatabaseFactory.create() : null;
        event.isRemote = isRemote;
        event.contentId = contentId;
        return event;
    }

    private void sendVideoStart(VideoFull videoFull) {
        if (!mVideoStatisticData.IsVideoStartSent) {
            mVideoStatisticData.IsVideoStartSent = true;
            EventBus.getInst().sendModelMessage(SEND_VIDEO_START, videoFull.tns_id);
        }
    }

    @Override
    public void sendVideoFinish(RpcContext rpcContext, VideoFull videoFull, int currentSecond, int seconds) {
        if (!mVideoStatisticData.IsVideoFinishSent) {
            mVideoStatisticData.IsVideoFinishSent = true;
            sendContentTime(rpcContext, seconds, currentSecond);
            EventBus.getInst().sendModelMessage(SEND_VIDEO_FINISH, videoFull.tns_id);
        }
    }

    @Override
    public void sendVideoPause(VideoFull videoFull) {
        // Pause has no one-shot guard, so every call posts.
        EventBus.getInst().sendModelMessage(SEND_VIDEO_PAUSE, videoFull.tns_id);
    }

    @Override
    public void sendVideoLinkNotValid(VideoFull videoFull) {
        EventBus.getInst().sendModelMessage(SEND_VIDEO_LINK_NOT_VALID, videoFull.tns_id);
    }

    @Override
    public void sendError(RpcContext rpcContext, Video video, String uri, boolean isTrailer, String errorType, int errorId) {
        // The trailer flag is folded into the error type, e.g. "decode" becomes "decode_trailer",
        // and the five-argument overload then posts it.
        sendError(rpcContext, video, uri, isTrailer ? errorType + "_trailer" : errorType, errorId);
    }

    /**
     * Common keys for both play-error messages; the content id comes from video here, unlike the
     * logging bundles, which use rpcContext.contentid.
     */
    private Bundle getErrorBundle(RpcContext rpcContext, Video video, String contentUrl, String errorType, int errorId) {
        final Bundle bundle = new Bundle();
        bundle.putInt(PARAMETER_APP_VERSION, rpcContext.getAppVersion());
        bundle.putInt(PARAMETER_CONTENT_ID, video.id);
        bundle.putString(PARAMETER_CONTENT_URL, contentUrl);
        bundle.putString(PARAMETER_ERROR_TYPE, errorType);
        bundle.putInt(PARAMETER_ADV_ERROR_ID, errorId);
        return bundle;
    }

    @Override
    public void sendError(RpcContext rpcContext, Video video, String contentUrl, String errorType, int errorId) {
        final Bundle bundle = getErrorBundle(rpcContext, video, contentUrl, errorType, errorId);
        EventBus.getInst().sendModelMessage(SEND_LOGGER_PROBLEM_PLAY, 0, 0, null, bundle);
    }

    @Override
    public void sendErrorAdaptive(RpcContext rpcContext, Video video, String contentUrl, String errorType,
                                  int errorId, int currentVideoBitrate, int currentAudioBitrate,
                                  String videoSegmentUrl, String audioSegmentUrl, String errorMessage,
                                  long timeSec, String contentFormat) {
        // Posts under the same code as sendError; the is_adaptive flag and extra keys distinguish
        // the adaptive case.
        final Bundle bundle = getErrorBundle(rpcContext, video, contentUrl, errorType, errorId);
        bundle.putBoolean(PARAMETER_IS_ADAPTIVE, true);
        bundle.putInt(PARAMETER_CURRENT_VIDEO_BITRATE, currentVideoBitrate);
        bundle.putInt(PARAMETER_CURRENT_AUDIO_BITRATE, currentAudioBitrate);
        bundle.putString(PARAMETER_VIDEO_SEGMENT_URL, videoSegmentUrl);
        bundle.putString(PARAMETER_AUDIO_SEGMENT_URL, audioSegmentUrl);
        bundle.putString(PARAMETER_ERROR_MESSAGE, errorMessage);
        bundle.putLong(PARAMETER_ERROR_TIME_SEC, timeSec);
        bundle.putString(PARAMETER_CONTENT_FORMAT, contentFormat);
        EventBus.getInst().sendModelMessage(SEND_LOGGER_PROBLEM_PLAY, 0, 0, null, bundle);
    }

    @Override
    public void sendAdvError(AdvProblemContext advProblemContext) {
        // The context object is posted as is, without building a Bundle.
        EventBus.getInst().sendModelMessage(SEND_LOGGER_PROBLEM_ADV, advProblemContext);
    }

    @Override
    public void sendKbs(RpcContext rpcContext, int kbs) {
        final Bundle b = new Bundle();
        b.putString(PARAMETER_IVI_UID, rpcContext.iviuid);
        b.putString(PARAMETER_WATCH_ID, rpcContext.watchid);
        b.putInt(PARAMETER_SPEED, kbs);
        b.putInt(PARAMETER_CONTENT_ID, rpcContext.contentid);
        b.putInt(PARAMETER_SITE, rpcContext.actualSubsiteId);
        b.putInt(PARAMETER_APP_VERSION, rpcContext.getAppVersion());
        b.putString(PARAMETER_UID, rpcContext.uid);
        EventBus.getInst().sendModelMessage(SEND_LOGGER_BANDWIDTH_SPEED, 0, 0, null, b);
    }

    /**
     * Payload of SEND_CONTENT_WATCHED. extraFlags is final and starts empty, so entries can be
     * added but the map itself is never replaced.
     */
    public static class VideoWatchedEvent {
        public RpcContext rpcContext;
        public boolean isOffline;
        public IAdvDatabase advDatabase;
        public boolean isRemote;
        public int contentId;
        public final Map<String, Object> extraFlags = new HashMap<>();
    }
}
