/*
 * Turns statistics messages from the player and ad code into send tasks that are queued on the
 * shared PersistTasksManager. handleMessage switches on msg.what and reads each payload from
 * msg.obj, msg.arg1 or the Bundle from msg.getData(). It builds the matching send action, executes
 * it and returns true so the message counts as handled. The static sCurrentUserId is read when a
 * playback problem is reported. loadTns is a separate static helper that joins a tracking id into
 * a URL and loads it through Requester.
 */
package ru.valvonex.statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.constants.AppConfiguration;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.AbTestsManager;
import ru.valvonex.mapi.Requester;
import ru.valvonex.models.ContentStatisticsBlock;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.player.statistics.AdvStatistics;
import ru.valvonex.player.statistics.VideoStatistics;
import ru.valvonex.statistics.tasks.BandwSpeedSendAction;
import ru.valvonex.statistics.tasks.BaseStatSendAction;
import ru.valvonex.statistics.tasks.BufferingStartSendAction;
import ru.valvonex.statistics.tasks.ContentBufferingSendAction;
import ru.valvonex.statistics.tasks.ContentDownloadSendAction;
import ru.valvonex.statistics.tasks.ContentTimeSendAction;
import ru.valvonex.statistics.tasks.ContentWatchedSendAction;
import ru.valvonex.statistics.tasks.OfflineContentWatchedSendAction;
import ru.valvonex.statistics.tasks.ProblemAdaptiveSendAction;
import ru.valvonex.statistics.tasks.ProblemAdvSendAction;
import ru.valvonex.statistics.tasks.ProblemPlaySendAction;
import ru.valvonex.statistics.tasks.PxAuditSendAction;
import ru.valvonex.statistics.tasks.SeekWaitSendAction;
import ru.valvonex.statistics.tasks.StartLoadingSendAction;
import ru.valvonex.statistics.tasks.TnsVideoFinishSendAction;
import ru.valvonex.statistics.tasks.TnsVideoStartSendAction;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.persisttask.PersistTasksManager;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

/**
 * Model layer for the EventBus. It keeps no instance state, so every case relies only on the
 * incoming message and the static fields.
 */
public class StatisticsLayer implements EventBus.ModelLayerInterface {
    /**
     * Used as the uid of playback problem reports instead of a Bundle value. It stays 0 until some
     * other code assigns it.
     */
    public static int sCurrentUserId;
    public static String sCurrentUserSession;
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    /**
     * Does nothing, so the layer needs no setup before messages arrive.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Returns false for codes not listed below and when the watched-content JSON cannot be built.
     * This lets the caller see that no task was queued.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case VideoStatistics.SEND_VIDEO_START: {
                // String.valueOf turns a null obj into the text "null" instead of throwing, so a
                // task is queued even without an id.
                Object tnsId = msg.obj;
                PersistTasksManager.getInstance().execute(new TnsVideoStartSendAction(String.valueOf(tnsId)));
                return true;
            }
            case VideoStatistics.SEND_VIDEO_FINISH: {
                Object tnsId = msg.obj;
                PersistTasksManager.getInstance().execute(new TnsVideoFinishSendAction(String.valueOf(tnsId)));
                return true;
            }
            // Pause and invalid-link events are consumed without sending any statistics.
            case VideoStatistics.SEND_VIDEO_PAUSE:
                return true;
            case VideoStatistics.SEND_VIDEO_LINK_NOT_VALID:
                return true;
            case VideoStatistics.SEND_CONTENT_WATCHED: {
                VideoStatistics.VideoWatchedEvent event = (VideoStatistics.VideoWatchedEvent) msg.obj;
                // For remote (cast) playback the cast app version and cast subsite are used. For
                // local playback the context's own version and actual subsite are used.
                final int app_version = event.isRemote ? event.rpcContext.castAppVersion : event.rpcContext.getAppVersion();
                final String site = AppConfiguration.getSubsite(event.isRemote ? event.rpcContext.castSubsiteId : event.rpcContext.actualSubsiteId);
                JSONObject jsonContext;
                try {
                    final String userAbBucket = AbTestsManager.getUserAbBucket();
                    jsonContext = event.rpcContext.createJson(event.advDatabase, userAbBucket, app_version, site);
                } catch (Exception e) {
                    L.e(e);
                    break;
                }
                // Extra flags are written after the base context is built, so a flag whose key
                // already exists replaces that value. A put that fails is logged and skipped, and
                // the remaining flags are still added.
                for (Map.Entry<String, Object> entry : event.extraFlags.entrySet()) {
                    try {
                        jsonContext.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        L.e(e);
                    }
                }
                ContentStatisticsBlock json = new ContentStatisticsBlock(event.rpcContext, jsonContext, event.contentId, event.isRemote);
                // The same statistics block goes to a separate action for offline playback. Only
                // the isOffline flag decides which one.
                if (event.isOffline) {
                    PersistTasksManager.getInstance().execute(new OfflineContentWatchedSendAction(json));
                } else {
                    PersistTasksManager.getInstance().execute(new ContentWatchedSendAction(json));
                }
                return true;
            }
            case VideoStatistics.SEND_LOGGER_CONTENT_TIME: {
                Bundle data = msg.getData();
                // The defaults of -1 and null make a missing key fail the checks below. For
                // example, a Bundle without "seconds" yields -1 and fails the seconds >= 0 check.
                final int contentId = data.getInt("contentid", -1);
                final String watchId = data.getString("watchid", null);
                final int fromStartSecond = data.getInt("fromstart", -1);
                final int seconds = data.getInt("seconds", -1);
                final String site = AppConfiguration.getSubsite(data.getInt("site", -1));
                final String uid = data.getString("uid", null);
                final String iviUid = data.getString("iviuid", null);
                final int app_version = data.getInt("app_version", -1);

                // Content id and app version must be positive, and the start offset and seconds
                // must be zero or more. The watch id, site, uid and the user's own uid must be
                // present.
                Assert.assertTrue(contentId > 0);
                Assert.assertNotNull(watchId);
                Assert.assertTrue(fromStartSecond >= 0);
                Assert.assertTrue(seconds >= 0);
                Assert.assertNotNull(site);
                Assert.assertNotNull(uid);
                Assert.assertNotNull("unauthorized?", iviUid);
                Assert.assertTrue(app_version > 0);
                PersistTasksManager.getInstance().execute(new ContentTimeSendAction(iviUid, contentId, watchId, fromStartSecond, seconds, site, uid, app_version));
                return true;
            }
            case VideoStatistics.SEND_LOGGER_CONTENT_BUFFERING: {
                Bundle data = msg.getData();
                // No defaults or checks are used here. A missing int key reads as 0 and a missing
                // string as null, and both are passed to the action unchanged.
                final int contentId = data.getInt("contentid");
                final String watchId = data.getString("watchid");
                final int fromStartSecond = data.getInt("fromstart");
                final String site = AppConfiguration.getSubsite(data.getInt("site"));
                final int seconds = data.getInt("seconds");
                final String uid = data.getString("uid");
                final String device = data.getString("device");
                final String format = data.getString("content_format");
                final int duration = data.getInt("duration");
                final String iviUid = data.getString("iviuid");
                final int app_version = data.getInt("app_version");
                PersistTasksManager.getInstance().execute(new ContentBufferingSendAction(iviUid, watchId, fromStartSecond, seconds, duration, format, contentId, site, device, uid, app_version));
                return true;
            }
            case VideoStatistics.SEND_LOGGER_PROBLEM_PLAY: {
                final Bundle data = msg.getData();
                final int version = data.getInt("app_version");
                final int contentId = data.getInt("contentid");
                final String contentUrl = data.getString("content_url");
                final String errorType = data.getString("error_type");
                // The uid comes from the static current user id rather than the Bundle, so it
                // reflects whoever is set when the message is handled.
                final String uid = String.valueOf(sCurrentUserId);
                final int errorId = data.getInt("errorId", 0);
                // A message without "is_adaptive" is treated as non-adaptive. The adaptive report
                // adds bitrates, segment URLs, the error message, the error time and the format.
                final boolean isAdaptive = data.getBoolean("is_adaptive", false);
                if (isAdaptive) {
                    PersistTasksManager.getInstance().execute(new ProblemAdaptiveSendAction(uid, contentId, contentUrl, errorType, version, errorId,
                            data.getInt("current_video_bitrate"),
                            data.getInt("current_audio_bitrate"),
                            data.getString("video_segment_url"),
                            data.getString("audio_segment_url"),
                            data.getString("error_message"),
                            data.getLong("error_time_sec"),
                            data.getString("content_format")));
                } else {
                    // The plain report carries only the identifiers, URL, error type, version and
                    // error id.
                    PersistTasksManager.getInstance().execute(new ProblemPlaySendAction(uid, contentId, contentUrl, errorType, version, errorId));
                }
                return true;
            }
            case VideoStatistics.SEND_LOGGER_START_LOADING_TIME: {
                Bundle data = msg.getData();
                // Reads the same watch, content and device keys as the buffering cases and passes
                // them to the start-loading action.
                final String watchId = data.getString("watchid");
                final int contentId = data.getInt("contentid");
                final int fromStartSecond = data.getInt("fromstart");
                final int seconds = data.getInt("seconds");
                final int duration = data.getInt("duration");
                final String format = data.getString("content_format");
                final String site = AppConfiguration.getSubsite(data.getInt("site"));
                final String device = data.getString("device");
                final String uid = data.getString("uid");
                final String iviUid = data.getString("iviuid");
                final int app_version = data.getInt("app_version");
                PersistTasksManager.getInstance().execute(new StartLoadingSendAction(iviUid, watchId, fromStartSecond, duration, seconds, format, contentId, site, device, uid, app_version));
                return true;
            }
            case VideoStatistics.SEND_LOGGER_BUFFERING_START: {
                // Missing keys read as 0 or null here as well, with no validation.
                Bundle data = msg.getData();
                final String watchId = data.getString("watchid");
                final int contentId = data.getInt("contentid");
                final int fromStartSecond = data.getInt("fromstart");
                final String site = AppConfiguration.getSubsite(data.getInt("site"));
                final String uid = data.getString("uid");
                final String device = data.getString("device");
                int seconds = data.getInt("seconds");
                int duration = data.getInt("duration");
                final String format = data.getString("content_format");
                final String iviUid = data.getString("iviuid");
                final int app_version = data.getInt("app_version");
                PersistTasksManager.getInstance().execute(
                        new BufferingStartSendAction(iviUid, watchId, fromStartSecond, seconds, duration, format, contentId, site, device, uid, app_version));
                return true;
            }
            case VideoStatistics.SEND_LOGGER_BANDWIDTH_SPEED: {
                // The bandwidth report carries no device, format or playback offsets, only the
                // identifiers, site, version and the measured speed.
                Bundle data = msg.getData();
                final String watchId = data.getString("watchid");
                final int contentId = data.getInt("contentid");
                final String site = AppConfiguration.getSubsite(data.getInt("site"));
                final int app_version = data.getInt("app_version");
                final String uid = data.getString("uid");
                final int speed = data.getInt("speed");
                final String iviUid = data.getString("iviuid");
                PersistTasksManager.getInstance().execute(new BandwSpeedSendAction(iviUid, watchId, contentId, site, app_version, uid, speed));
                return true;
            }
            case VideoStatistics.SEND_LOGGER_SEEK_BUFFERING_TIME: {
                // The seek wait report uses the same key set as buffering start.
                Bundle data = msg.getData();
                final int contentId = data.getInt("contentid");
                final String watchId = data.getString("watchid");
                final int fromStartSecond = data.getInt("fromstart");
                final String site = AppConfiguration.getSubsite(data.getInt("site"));
                final int seconds = data.getInt("seconds");
                final String uid = data.getString("uid");
                final String device = data.getString("device");
                final int duration = data.getInt("duration");
                final String format = data.getString("content_format");
                final String iviUid = data.getString("iviuid");
                final int app_version = data.getInt("app_version");
                PersistTasksManager.getInstance().execute(
                        new SeekWaitSendAction(iviUid, watchId, fromStartSecond, seconds, duration, format, contentId, site, device, uid, app_version));
                return true;
            }
            case 6143: {
                // msg.obj must be an OfflineFile and msg.arg1 carries the time. Site, uid and the
                // user's own uid are taken from the file's local context.
                OfflineFile file = (OfflineFile) msg.obj;
                int time = msg.arg1;
                String site = AppConfiguration.getSubsite(file.localRpcContext.actualSubsiteId);
                // Only the first entry of files supplies the content format, so the array needs at
                // least one element.
                PersistTasksManager.getInstance().execute(
                        new ContentDownloadSendAction(file.id,
                                site,
                                file.localRpcContext.uid,
                                file.localRpcContext.iviuid,
                                file.files[0].content_format, time));
                return true;
            }
            case VideoStatistics.SEND_LOGGER_PROBLEM_ADV: {
                // The ad problem context object is handed to the action as it is, with no
                // unpacking.
                AdvProblemContext advProblemContext = (AdvProblemContext) msg.obj;
                PersistTasksManager.getInstance().execute(
                        new ProblemAdvSendAction(advProblemContext));
                return true;
            }
            case AdvStatistics.MSG_SEND_PX_AUDIT: {
                final String[] urls = (String[]) msg.obj;

                // A null or empty array is still reported as handled, just with no tasks.
                if (ArrayUtils.isEmpty(urls)) {
                    return true;
                }
                // All tasks are built first and then executed in array order. If building fails
                // partway, nothing has been queued yet.
                final List<BaseStatSendAction> tasks = new ArrayList<>();
                // Null or empty entries are skipped, and surrounding whitespace is trimmed before
                // the scheme check.
                for (String url : urls) {
                    if (!TextUtils.isEmpty(url)) {
                        url = url.trim();

                        // audit urls without a scheme are sent over plain http
                        if (!url.startsWith(HTTP_PREFIX) && !url.startsWith(HTTPS_PREFIX)) {
                            url = HTTP_PREFIX + url;
                        }
                        tasks.add(new PxAuditSendAction(url));
                    }
                }
                // The list is empty when every entry was blank. In that case nothing runs and the
                // message still counts as handled.
                if (!tasks.isEmpty()){
                    for (BaseStatSendAction task : tasks) {
                        PersistTasksManager.getInstance().execute(task);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * tnsId is cast to String, so a non-String object throws ClassCastException, while null or
     * empty ids return early with no request. The URL is plain concatenation: front "a/", id "42"
     * and back "/b" give "a/42/b".
     */
    public static void loadTns(String front, Object tnsId, String back) {
        String id = (String) tnsId;
        if (TextUtils.isEmpty(id)) return;
        String url = front + id + back;
        Requester.loadUrl(url);
    }

}
