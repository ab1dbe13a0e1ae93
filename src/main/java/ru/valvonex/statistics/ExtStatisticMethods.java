/*
 * Sends playback, loading and error statistics to a remote logger as synchronous form-encoded HTTP
 * POST requests, blocking the calling thread. Each public logger method builds a body of key=value
 * pairs, then hands it with one of the endpoint URLs below to requestServers. The body is built
 * either by hand in a StringBuilder, using encode for most string values and addDefault for the
 * closing site and uid pairs, or through RequestBuilder.buildPost. IOException from the network
 * step propagates to the caller. The four loading-time methods differ only in the type_id they
 * pass to loggerLoadingTimeInternal.
 */
package ru.valvonex.statistics;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import ru.valvonex.constants.AndroidConstants;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.utils.DeviceUtils;
import ru.valvonex.utils.IoUtils;

public class ExtStatisticMethods {
    /**
     * Base of every endpoint below; each constant appends a path to it, and requestServers may
     * still rewrite the final URL through GeneralConstants.DevelopOptions.applyUrlReplacement.
     */
    private static final String LOGGER_IVI_URL = "https://logger.service.example/logger/";

    private static final String URL_BANDWIDTH_SPEED = LOGGER_IVI_URL + "bandwidth/speed/";
    private static final String URL_MEDIAINFO_SPEED = LOGGER_IVI_URL + "mediainfo/speed/";
    private static final String URL_CONTENT_LOAD_TIME = LOGGER_IVI_URL + "content/load/";

    /**
     * Sent as type_id to the content/load endpoint to tell the kinds of wait apart: start of
     * playback, buffering, rewind (seek) and start of buffering. Each value is passed by exactly
     * one public wrapper below.
     */
    public static final int WATCH_LOAD_START_TYPE_ID = 1;
    public static final int WATCH_LOAD_BUFFERING_TYPE_ID = 2;
    public static final int WATCH_LOAD_REWIND_TYPE_ID = 3;
    public static final int WATCH_LOAD_BUFFERING_START_TYPE_ID = 4;

    private static final String URL_CONTENT_DOWNLOAD = LOGGER_IVI_URL + "content/download/";

    private static final String URL_CONTENT_BUFFERING = LOGGER_IVI_URL + "content/buffering/";
    private static final String URL_CONTENT_TIME = LOGGER_IVI_URL + "content/time/";
    private static final String URL_PROBLEM_PLAY = LOGGER_IVI_URL + "servers/problems/";
    private static final String URL_PROBLEM_ADV = LOGGER_IVI_URL + "adv/problems/";


    /**
     * Appends the site and uid pairs with no trailing '&', so it must be the last append. Every
     * field a caller writes before it ends in '&' to keep the pairs separated.
     */
    private static void addDefault(final StringBuilder sb, final String site, final String uid) {
        sb.append("site").append("=").append(encode(site)).append("&");
        sb.append("uid").append("=").append(encode(uid));
    }

    /**
     * Builds the content/time body: content id, encoded watch id, timeline position, seconds and
     * app version, then optional iviuid, then site and uid via addDefault. Sends it to the
     * content/time endpoint.
     */
    public static void loggerContentTime(final int contentId, final String watchId,
                                         final int from_start, final int SECONDS, final String site, String uid, final String iviuid, int appVersion) throws IOException {
        final StringBuilder sb = new StringBuilder();
        sb.append("contentid").append("=").append(contentId).append("&");
        sb.append("watchid").append("=").append(encode(watchId)).append("&");
        sb.append("fromstart").append("=").append(from_start).append("&");
        sb.append("seconds").append("=").append(SECONDS).append("&");
        sb.append("app_version").append("=").append(appVersion).append("&");

        L.d("from_start:" + from_start + "");
        L.d("SECONDS:" + SECONDS + "");

        // Added only when non-empty, so the key is absent rather than blank. The value is appended
        // as is, without encode.
        if (!TextUtils.isEmpty(iviuid)) {
            sb.append("iviuid").append("=").append(iviuid).append("&");
        }
        addDefault(sb, site, uid);
        ExtStatisticMethods.requestServers(URL_CONTENT_TIME, sb.toString());
    }

    /**
     * This signature takes duration before seconds, unlike its three siblings. The call passes
     * both by name in the order loggerLoadingTimeInternal expects, so each still lands under its
     * own key.
     */
    public static void loggerStartLoadingTime(final String watchId, final int from_start,
                                              final int duration, final int seconds, final String content_format,
                                              final int content_id, final String site, final String device, final String uid, final int appVersion) throws IOException {

        loggerLoadingTimeInternal(watchId, from_start, seconds, duration, content_format, content_id, site, device, uid, WATCH_LOAD_START_TYPE_ID, appVersion);
    }

    public static void loggerBufferingTime(final String watchId, final int from_start,
                                           final int seconds, final int duration, final String content_format,
                                           final int content_id, final String site, final String device, final String uid, final int appVersion) throws IOException {

        loggerLoadingTimeInternal(watchId, from_start, seconds, duration, content_format, content_id, site, device, uid, WATCH_LOAD_BUFFERING_TYPE_ID, appVersion);
    }

    public static void loggerSeekWaitTime(final String watchId, final int from_start, final int seconds,
                                          final int duration, final String content_format, final int content_id, final String site,
                                          final String device, final String uid, final int appVersion) throws IOException {

        loggerLoadingTimeInternal(watchId, from_start, seconds, duration, content_format, content_id, site, device, uid,
                WATCH_LOAD_REWIND_TYPE_ID, appVersion);
    }

    public static void loggerBufferingStart(final String watchId, final int from_start,
                                            final int seconds, final int duration, final String content_format,
                                            final int content_id, final String site, final String device, final String uid, final int appVersion) throws IOException {

        loggerLoadingTimeInternal(watchId, from_start, seconds, duration, content_format, content_id, site, device, uid,
                WATCH_LOAD_BUFFERING_START_TYPE_ID, appVersion);
    }

    /**
     * @param seconds  - время загрузки контента
     */
    private static void loggerLoadingTimeInternal(final String watchId,
                                                  final int from_start, final int seconds, final int duration, final String content_format,
                                                  final int content_id, final String site, final String device, final String uid, final int type_id, final int appVersion) throws IOException {
        // All pairs end with '&' because addDefault appends the last two. Integers go out as
        // decimal text, strings through encode. For example type_id 2, fromstart 30, duration
        // 5400, seconds 3 starts the body as "type_id=2&fromstart=30&duration=5400&seconds=3&".
        final StringBuilder sb = new StringBuilder();
        sb.append("type_id").append("=").append(type_id).append("&");
        sb.append("fromstart").append("=").append(from_start).append("&");
        sb.append("duration").append("=").append(duration).append("&");
        sb.append("seconds").append("=").append(seconds).append("&");
        sb.append("content_format").append("=").append(encode(content_format)).append("&");
        sb.append("watchid").append("=").append(encode(watchId)).append("&");
        sb.append("contentid").append("=").append(content_id).append("&");
        sb.append("device").append("=").append(encode(device)).append("&");
        sb.append("app_version").append("=").append(appVersion).append("&");
        addDefault(sb, site, uid);
        ExtStatisticMethods.requestServers(URL_CONTENT_LOAD_TIME, sb.toString());
    }

    @Deprecated
    public static void loggerBuffering(final String watchId, final int formstart, final String site,
                                       final String uid, final float durationInSec,
                                       final String iviUid) throws IOException {
        // The float duration is cast to int, which truncates toward zero, so 2.9 seconds of
        // buffering is sent as duration=2.
        final StringBuilder sb = new StringBuilder();
        //  - ID просмотра
        sb.append("watchid").append("=").append(encode(watchId)).append("&");
        //  - момент на таймлайне в сек (Integer)
        sb.append("fromstart").append("=").append(formstart).append("&");
        //  - длительность буфферизации в целых секундах
        sb.append("duration").append("=").append((int) durationInSec).append("&");

        if (!TextUtils.isEmpty(iviUid)) {
            sb.append("iviuid").append("=").append(iviUid).append("&");
        }

        addDefault(sb, site, uid);
        ExtStatisticMethods.requestServers(URL_CONTENT_BUFFERING, sb.toString());
    }

    @Deprecated
    public static void loggerMediaInfoSpeed(final String watchId, final float mediainfo_speed,
                                            final int contentid, final String site, final String uid,
                                            final String iviUid) throws IOException {
        // The float speed is turned into text and then encoded, so its decimal point is escaped:
        // 1.5f is sent as speed=1%2E5.
        final StringBuilder sb = new StringBuilder();
        //  - ID просмотра
        sb.append("watchid").append("=").append(encode(watchId)).append("&");
        //  - скорость загрузки данных (Float)
        sb.append("speed").append("=").append(encode(String.valueOf(mediainfo_speed))).append("&");
        //  - ID контента (Integer)
        sb.append("contentid").append("=").append(contentid).append("&");
        //  - Уникальный идентификатор пользователя в системе
        if (!TextUtils.isEmpty(iviUid)) {
            sb.append("iviuid").append("=").append(iviUid).append("&");
        }

        addDefault(sb, site, uid);

        ExtStatisticMethods.requestServers(URL_MEDIAINFO_SPEED, sb.toString());
    }

    /**
     * Does not use addDefault. Site is written unencoded and always present, uid only when
     * non-empty, and iviuid is the last pair with no trailing '&'. With an empty iviUid the body
     * therefore ends in "speed=<n>&".
     */
    public static void loggerBandwidthSpeed(final String watchId,
                                            final int contentId,
                                            final String site,
                                            final int app_version,
                                            final String uid,
                                            final int speed,
                                            final String iviUid) throws IOException {
        final StringBuilder sb = new StringBuilder();
        //  - ID просмотра
        sb.append("watchid").append("=").append(encode(watchId)).append("&");
        //  - ID контента
        sb.append("contentid").append("=").append(contentId).append("&");
        sb.append("site").append("=").append(site).append("&");
        //  - версия приложения
        sb.append("app_version").append("=").append(app_version).append("&");

        if (!TextUtils.isEmpty(uid)) {
            //  - ID пользователя (смотрящего) (String)
            sb.append("uid").append("=").append(encode(uid)).append("&");
        }

        sb.append("speed").append("=").append(speed).append("&");

        if (!TextUtils.isEmpty(iviUid)) {
            sb.append("iviuid").append("=").append(iviUid);
        }

        ExtStatisticMethods.requestServers(URL_BANDWIDTH_SPEED, sb.toString());
    }

    /**
     * Collects the ad problem fields from the context and adds device and OS details from
     * DeviceUtils and Build. It also adds the stored uid and the current user and session from
     * StatisticsLayer, then posts the built body to the adv/problems endpoint. The link and
     * creative_id pairs are omitted when empty.
     */
    public static void loggerProblemAdv(final AdvProblemContext advProblemContext) throws IOException {
        final RequestBuilder requestBuilder = new RequestBuilder();

        requestBuilder.putParam("adv_video_id", advProblemContext.advVideoId);
        requestBuilder.putParam("order_id", advProblemContext.orderId);

        final String advUrl = advProblemContext.AdvUrl;
        if (!TextUtils.isEmpty(advUrl)) {
            requestBuilder.putParam("link", advUrl);
        }

        requestBuilder.putParam("adv_error_type", advProblemContext.ErrorType);
        requestBuilder.putParam("adv_error_id", advProblemContext.AdvErrorId);

        final String creativeId = advProblemContext.creativeId;
        if (!TextUtils.isEmpty(creativeId)) {
            requestBuilder.putParam("creative_id", creativeId);
        }

        requestBuilder.putParam("watchid", advProblemContext.watchId);
        requestBuilder.putParam("contentid", advProblemContext.contentId);

        requestBuilder.putParam("device", DeviceUtils.getDeviceModel());
        requestBuilder.putParam("app_version", advProblemContext.AppVersion);
        requestBuilder.putParam("subsite", advProblemContext.subsiteId);
        requestBuilder.putParam("platform", "Android");
        requestBuilder.putParam("platform_version", Build.VERSION.RELEASE);
        requestBuilder.putParam("manufacturer", Build.MANUFACTURER);
        requestBuilder.putParam("os_version", Build.VERSION.SDK_INT);
        requestBuilder.putParam("cpu_arc", Build.CPU_ABI);

        // The uid comes from PreferencesManager rather than from a parameter, and is skipped when
        // empty.
        final String uid = PreferencesManager.getUid();
        if (!TextUtils.isEmpty(uid)) {
            requestBuilder.putParam("uid", uid);
        }
        final String iviuid = String.valueOf(StatisticsLayer.sCurrentUserId);
        if (!TextUtils.isEmpty(iviuid)) {
            requestBuilder.putParam("iviuid", iviuid);
        }
        final String sessionId = StatisticsLayer.sCurrentUserSession;
        // Only null skips the session pair; an empty session string is still sent.
        if (sessionId != null) {
            requestBuilder.putParam("sessionId", sessionId);
        }

        final String parameters = requestBuilder.buildPost();

        L.d("parameters: " + parameters);

        ExtStatisticMethods.requestServers(URL_PROBLEM_ADV, parameters);
    }

    /**
     * Shared base for both play-problem reports. Zero errorId or contentId and empty errorType,
     * contentUrl or iviuid are left out. The version and platform fields are always present.
     */
    private static RequestBuilder getRequestBuilderForProblemPlay(final int contentId, final String contentUrl, final String errorType, final int appVersion, final String iviuid, int errorId) {
        final RequestBuilder requestBuilder = new RequestBuilder();

        if (errorId != 0) {
            requestBuilder.putParam("errorId", errorId);
        }
        if (contentId != 0) {
            requestBuilder.putParam("contentid", contentId);
        }
        if (!TextUtils.isEmpty(errorType)) {
            requestBuilder.putParam("error_type", errorType);
        }
        if (!TextUtils.isEmpty(contentUrl)) {
            requestBuilder.putParam("content_url", contentUrl);

            final Uri uri = Uri.parse(contentUrl);
            final String sessionId = uri.getQueryParameter("sessionID");
            if (sessionId != null) {
                requestBuilder.putParam("sessionId", sessionId);
            }
        }
        if (!TextUtils.isEmpty(iviuid)) {
            requestBuilder.putParam("iviuid", iviuid);
        }

        // This endpoint receives the app version under the key "version", whereas the other bodies
        // use "app_version".
        requestBuilder.putParam("version", appVersion);
        requestBuilder.putParam("platform", "Android");
        requestBuilder.putParam("platform_version", Build.VERSION.RELEASE);
        requestBuilder.putParam("manufacturer", Build.MANUFACTURER);
        requestBuilder.putParam("cpu_arc", Build.CPU_ABI);
        return requestBuilder;
    }

    /**
     * Sends the base play-problem fields alone to the servers/problems endpoint.
     */
    public static void loggerProblemPlay(final int contentId, final String contentUrl, final String errorType, final int appVersion, final String iviuid, int errorId) throws IOException {
        final RequestBuilder requestBuilder = getRequestBuilderForProblemPlay(contentId, contentUrl, errorType, appVersion, iviuid, errorId);

        final String parameters = requestBuilder.buildPost();

        L.d("parameters: " + parameters);

        ExtStatisticMethods.requestServers(URL_PROBLEM_PLAY, parameters);
    }

    public static void loggerProblemAdaptivePlay(final int contentId, final String contentUrl, final String errorType, int appVersion, final String iviuid, int errorId,
                                                 int currentVideoBitrate, int currentAudioBitrate, String videoSegmentUrl, String audioSegmentUrl, String errorMessage,
                                                 long errorTimeSec, String contentFormat) throws IOException {
        // Starts from the same base as loggerProblemPlay and posts to the same endpoint, adding
        // adaptive-stream details on top.
        final RequestBuilder requestBuilder = getRequestBuilderForProblemPlay(contentId, contentUrl, errorType, appVersion, iviuid, errorId);
        // Always sent, even when zero. The bitrates below are dropped when zero and the strings
        // when empty.
        requestBuilder.putParam("error_time_sec", errorTimeSec);
        if (currentVideoBitrate != 0) {
            requestBuilder.putParam("current_video_bitrate", currentVideoBitrate);
        }
        if (currentAudioBitrate != 0) {
            requestBuilder.putParam("current_audio_bitrate", currentAudioBitrate);
        }
        if (!TextUtils.isEmpty(videoSegmentUrl)) {
            requestBuilder.putParam("video_segment_url", videoSegmentUrl);
        }
        if (!TextUtils.isEmpty(audioSegmentUrl)) {
            requestBuilder.putParam("audio_segment_url", audioSegmentUrl);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            requestBuilder.putParam("error_message", errorMessage);
        }
        if (!TextUtils.isEmpty(contentFormat)) {
            requestBuilder.putParam("content_format", contentFormat);
        }

        final String parameters = requestBuilder.buildPost();

        L.d("parameters: " + parameters);

        ExtStatisticMethods.requestServers(URL_PROBLEM_PLAY, parameters);
    }

    /**
     * Site, uid and content_format are put unconditionally; only iviuid is skipped when empty.
     * Posts to the content/download endpoint.
     */
    public static void loggerContentDownload(final int contentId, final String site, final String uid, final String iviuid, final String contentFormat, int duration) throws IOException {
        final RequestBuilder requestBuilder = new RequestBuilder();

        requestBuilder.putParam("contentid", contentId);
        requestBuilder.putParam("site", site);
        requestBuilder.putParam("uid", uid);
        if (!TextUtils.isEmpty(iviuid)) {
            requestBuilder.putParam("iviuid", iviuid);
        }
        requestBuilder.putParam("content_format", contentFormat);
        requestBuilder.putParam("duration", duration);

        final String parameters = requestBuilder.buildPost();

        L.d("parameters: " + parameters);

        ExtStatisticMethods.requestServers(URL_CONTENT_DOWNLOAD, parameters);
    }

    /**
     * Returns null or empty input unchanged. Anything else is form-encoded as UTF-8, so a space
     * becomes '+' and non-ASCII characters become %XX byte sequences.
     */
    public static String encode(final String in) {
        String res = in;
        if (!TextUtils.isEmpty(in)) {
            try {
                res = URLEncoder.encode(in, "UTF-8");
                // URLEncoder leaves '_' and '.' as they are; these two are then escaped as well.
                // For example "a.b_c" becomes "a%2Eb%5Fc".
                res = res.replace("_", "%5F").replace(".", "%2E");
            } catch (final UnsupportedEncodingException e) {
                // UTF-8 support is required of every Java platform, so this wrap into an unchecked
                // exception is not expected to run.
                throw new RuntimeException(e);
            }
        }
        return res;
    }

    /**
     * Posts the given body to the URL, after applyUrlReplacement may have rewritten it. Throws
     * IOException on a malformed URL or on connection, write or response failures. A non-200 reply
     * returns quietly with no signal to the caller.
     */
    public static void requestServers(final String url_in,
                                      final String parameters) throws IOException {
        final String url = GeneralConstants.DevelopOptions.applyUrlReplacement(url_in);

        L.i("Url: ", url, parameters);

        final URL serviceUrl = new URL(url);

        final HttpURLConnection connection = (HttpURLConnection) serviceUrl.openConnection();
        try {
            connection.setRequestProperty("User-Agent", AndroidConstants.USER_AGENT);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Connects before the body is written. A null parameters string sends a POST with an
            // empty body.
            connection.connect();

            if (parameters != null) {
                // writeBytes keeps only the low byte of each char, so the body must already be
                // ASCII. Percent-encoding by encode gives that for the values it handles.
                final DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                try {
                    wr.writeBytes(parameters);
                    wr.flush();
                } finally {
                    wr.close();
                }
            }

            // Reading the response code completes the exchange. Only on 200 is the body stream
            // read, through IoUtils.readFake; other codes are ignored.
            final int res = connection.getResponseCode();
            if (res == HttpURLConnection.HTTP_OK) {
                final InputStream is = connection.getInputStream();
                //read data to check success request
                IoUtils.readFake(is, true);
            }
        } finally {
            // Runs on every path, including exceptions, so the connection is released whatever the
            // outcome.
            connection.disconnect();
        }
    }
}
