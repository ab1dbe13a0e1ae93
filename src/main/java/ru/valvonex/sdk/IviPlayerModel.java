/*
 * Loads everything the player needs to start a video on a background thread and reports the
 * outcome through the event bus. handleMessage takes an INITIALIZE_VIDEO message and posts a task
 * to the handler created in init, so init must run before any message arrives. The task calls
 * loadOutputData, which validates the client IP, fetches version info and caches it per actual app
 * version in mVersions, fills the request context, resolves the video to play and loads its full
 * data as a trailer, a cast item or regular content. Each failure type maps to its own view
 * message, and success sends VIDEO_INITIALIZED with the start position and the result.
 */
package ru.valvonex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.util.SparseArray;

import java.io.IOException;

import org.alexd.jsonrpc.JSONRPCException;
import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.db.Database;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.IpValidator;
import ru.valvonex.mapi.Requester;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapi.light.IviJsonRpc;
import ru.valvonex.mapping.Copier;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.models.AdditionalData;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.VersionContext;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.models.content.MovieRecommendationInfo;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.user.VerimatrixUser;
import ru.valvonex.player.PlayerConstants;
import ru.valvonex.player.model.VideoInputData;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.RequestSignatureKeysHolder;
import ru.valvonex.tools.retrier.RequestRetrier;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DeviceUtils;

public class IviPlayerModel implements EventBus.ModelLayerInterface {
    /**
     * Bound to the looper of the HandlerThread started in init; it stays null until then, so
     * posting work requires init to have run first.
     */
    private Handler mHandler;

    /**
     * Version contexts keyed by the actual_app_version from IP validation. It is read and written
     * only inside loadOutputData, which runs only from tasks posted to mHandler, so a single
     * thread touches it.
     */
    final private SparseArray<VersionContext> mVersions = new SparseArray<>();

    /**
     * Mutates input in place (its RpcContext and ContentInfo) and then wraps those same objects in
     * the result. Any failure propagates as an exception, and handleMessage turns it into a view
     * message by its type.
     */
    private VideoOutputData loadOutputData(final VideoInputData input) throws Exception {
        final Pair<WhoAmI, RequestRetrier.MapiErrorContainer> res = IpValidator.validateSync(input.RpcContext.baseAppVersion, IviSdk.getVendorId());
        // Without a WhoAmI, unknown and server-response errors surface as a RuntimeException,
        // which handleMessage reports as VIDEO_INITIALIZING_FAILED. Every other case, including no
        // error at all, becomes InvalidIpException and a location error.
        if (res.first == null) {
            if ((res.second != null) && res.second.hasError()) {
                switch (res.second.getErrorCode()) {
                    case ERROR_UNKNOWN:
                    case SERVER_RESPONSE_ERROR:
                        throw new RuntimeException(res.second.getMessage());
                    default:
                        break;
                }
            }
            throw new IpValidator.InvalidIpException();
        }

        // A cached context whose VersionInfo is null is handled like a missing one, so its info is
        // fetched again.
        VersionContext versionContext = mVersions.get(res.first.actual_app_version);
        VersionInfo versionInfo = versionContext == null ? null : versionContext.VersionInfo;
        if (versionInfo == null) {
            // Нет информации о запрашиваемой версии. Поэтому ее нужно получить
            versionInfo = IviPlayerRequester.getIviVersionInfo(res.first.actual_app_version, DeviceUtils.getDeviceModel(), PreferencesManager.getUid());
            if (versionInfo == null) {
                throw new Exception("Getting versionInfo failed!");
            }

            // A context is created only when none is cached. An existing context without info
            // keeps its WhoAmI and only gets the info filled in.
            if (versionContext == null) {
                versionContext = new VersionContext();
                versionContext.WhoAmI = res.first;
                mVersions.put(res.first.actual_app_version, versionContext);
            }
            versionContext.VersionInfo = versionInfo;
            // The request context gets versionInfo only when it has just been fetched. On a cache
            // hit input.RpcContext.versionInfo keeps whatever it already held.
            input.RpcContext.versionInfo = versionInfo;
        }

        Assert.assertNotNull("versionContext == null : 4028818A542F5FA30154333D06870003", versionContext);
        Assert.assertNotNull("versionInfo == null : 4028818A542F5FA30154333DB7020004", versionInfo);
        Assert.assertEquals("versionContext.VersionInfo != versionInfo : 4028818A542F5FA30154333DC0E40005", versionContext.VersionInfo, versionInfo);

        // Both values are set before the requests below, which read the app version from the same
        // context.
        input.RpcContext.actualAppVersion = res.first.actual_app_version;
        input.RpcContext.actualSubsiteId = versionInfo.subsite_id;

        // Purchase options and the user id are loaded on every call, before any reload of the
        // content info.
        input.ContentInfo.productOptions = IviPlayerRequester.getContentPurchaseOptions(input.RpcContext.getAppVersion(), input.RpcContext.session, input.ContentInfo.id);
        input.RpcContext.iviuid = getUserInfo(input.RpcContext.getAppVersion(), input.RpcContext.session);

        ShortContentInfo contentInfo;
        // On reload the chosen video, season and episode are saved first and copied onto the new
        // info afterwards, so the user's selection survives the refresh.
        if (input.ContentInfo.needReload) {
            final Video prevVideoForPlayer = input.ContentInfo.videoForPlayer;
            L.dTag(getClass().getName(), "prevVideoForPlayer: " + Jsoner.toString(prevVideoForPlayer));
            final int prevSeason = input.ContentInfo.season;
            final int prevEpisode = input.ContentInfo.episode;

            final ShortContentInfo loadedContentInfo = Requester.getContentInfo(
                    input.RpcContext.getAppVersion(),
                    input.ContentInfo.id,
                    input.ContentInfo.isVideo,
                    Database.getInstance());
            if (loadedContentInfo != null) {
                // The loaded info is copied and replaces input.ContentInfo, so from here on
                // contentInfo and input.ContentInfo are the same object.
                contentInfo = Copier.copy(loadedContentInfo);
                input.ContentInfo = contentInfo;
                L.dTag(getClass().getName(), "loadedContentInfo: " + Jsoner.toString(loadedContentInfo));
            } else {
                // If the reload returns null, the old info is kept and still gets the carried-over
                // values and fresh purchase options below.
                L.e("Failed attempt to reload contentInfo: " + Jsoner.toString(input.ContentInfo));
                contentInfo = input.ContentInfo;
            }

            contentInfo.videoForPlayer = prevVideoForPlayer;
            contentInfo.season = prevSeason;
            contentInfo.episode = prevEpisode;
            // Replaces the purchase options set earlier with ones loaded through Requester. Here
            // input.ContentInfo.id already refers to the reloaded object.
            contentInfo.productOptions = Requester.getContentPurchaseOptions(input.RpcContext.getAppVersion(), input.ContentInfo.id, null, Database.getInstance());
        } else {
            contentInfo = input.ContentInfo;
        }

        // A video is resolved only when none was carried over or set before. getVideoForPlayer
        // throws instead of returning null, so the id read below always has a video behind it.
        if (contentInfo.videoForPlayer == null) {
            contentInfo.videoForPlayer = getVideoForPlayer(input.RpcContext.getAppVersion(), input.isTrailer(), true, contentInfo, input.RpcContext.session);
        }
        input.RpcContext.contentid = contentInfo.videoForPlayer.id;

        if (input.ContentInfo.videoForPlayer == null) {
            throw new Exception("Getting video for player failed (contentInfo: " + Jsoner.toString(input.ContentInfo) + ")");
        }

        // The purchase options are copied onto both video objects, so they are present whichever
        // one the player uses.
        if (input.ContentInfo.video != null) {
            input.ContentInfo.video.productOptions = input.ContentInfo.productOptions;
        }
        input.ContentInfo.videoForPlayer.productOptions = input.ContentInfo.productOptions;

        VideoFull videoFull;
        // Three loading paths. A trailer is loaded by TrailerId from additional data. A cast item
        // goes through a checked request, and any error there is wrapped with the video id.
        // Everything else is a regular content request.
        if (input.isTrailer()) {
            videoFull = getTrailerVideo(input.TrailerId, input.RpcContext, Database.getInstance());
        } else if (input.IsForCast) {
            try {
                videoFull = BaseIviJsonRpc.getInstance(IviJsonRpc.class).contentGetForCastAfterCheck(
                        input.RpcContext, Database.getInstance(), input.ContentInfo.videoForPlayer.id, null, RequestSignatureKeysHolder.getKeys(input.RpcContext.getAppVersion()));
            } catch (Exception ex) {
                throw new NoFilesForCastException(ex, input.ContentInfo.videoForPlayer.id);
            }
        } else {
            videoFull = BaseIviJsonRpc.getInstance(IviJsonRpc.class).contentGet(
                    input.RpcContext, Database.getInstance(), input.ContentInfo.videoForPlayer.id, false, null, RequestSignatureKeysHolder.getKeys(input.RpcContext.getAppVersion()));
        }

        return new VideoOutputData(
                input.RpcContext,
                versionInfo,
                input.ContentInfo,
                null,
                input.TrailerId,
                videoFull,
                null,
                input.ExcludedMediaTypes,
                null
        );
    }

    /**
     * Order of choice: if a trailer was asked for and the content has a video, that video is used.
     * For a compilation (not isVideo) the episode video is loaded from the server, and errors are
     * only logged. Otherwise the existing video is used, or a new one is built from the content
     * info and stored back on it. A null result from any path throws.
     */
    private Video getVideoForPlayer(int appVersion, boolean isTrailer, boolean isLoadTrailer, ShortContentInfo contentInfo, String sessionId) throws Exception {
        Video videoForPlayer = null;

        if (isLoadTrailer && isTrailer && (contentInfo.video != null)) {
            videoForPlayer = contentInfo.video;
        } else if (!contentInfo.isVideo) {
            try {
                videoForPlayer = loadEpisodeVideo(appVersion, sessionId, contentInfo);
                L.dTag(getClass().getName(), "videoForPlayer: " + Jsoner.toString(contentInfo.videoForPlayer));
            } catch (Exception ex) {
                L.e(ex);
            }
        } else if (contentInfo.video != null) {
            videoForPlayer = contentInfo.video;
        } else {
            videoForPlayer = new Video(contentInfo);
            contentInfo.video = videoForPlayer;
        }

        if (videoForPlayer == null) {
            throw new Exception("Failed attempt to get video for player, contentInfo: " + Jsoner.toString(contentInfo));
        }

        L.dTag(getClass().getName(), "result videoForPlayer: " + Jsoner.toString(contentInfo.videoForPlayer));
        return videoForPlayer;
    }

    /**
     * Returns the user's id as a string, or null when no user comes back. The caller stores it as
     * iviuid.
     */
    private String getUserInfo(int appVersion, String sessionId) throws IOException, JSONException {
        final VerimatrixUser verimatrixUser = IviPlayerRequester.getUserInfo(appVersion, sessionId, VerimatrixUser.class);
        return verimatrixUser != null ? String.valueOf(verimatrixUser.id) : null;
    }

    /* Load video if contentInfo is not a video */
    private Video loadEpisodeVideo(int appVersion, String sessionId, ShortContentInfo contentInfo) throws IOException, JSONException {
        // Requests exactly one video from the compilation for the chosen season and episode, and
        // returns null when nothing comes back.
        Video video = null;
        // An episode of -1 means none was chosen, so 0 is used. Otherwise the value
        // ArrayUtils.indexOf gives for the episode within compilationInfo.episodes is used as both
        // range bounds. For example, episode 102 in [101, 102, 103] gives the same value for the
        // start and end of the range.
        final int episodeId = contentInfo.episode != -1 ?
                ArrayUtils.indexOf(contentInfo.compilationInfo.episodes, contentInfo.episode) :
                0;
        // Season is -1 when the content reports no seasons or has an empty seasons array.
        final int seasonId = contentInfo.seasons_count != 0 && !ArrayUtils.isEmpty(contentInfo.seasons) ? contentInfo.season : -1;

        L.d("Info is not video. Now we'll be requesting video from compilation");

        L.d("Attempt to load video. Season:", seasonId, " Episode:", episodeId);
        final Video[] videos = IviPlayerRequester.videosFromCompilation(appVersion, sessionId, contentInfo.id, seasonId, episodeId, episodeId, false);
        // Only the first returned video is used. An empty or null array leaves the result null,
        // and getVideoForPlayer turns that into an exception.
        if (!ArrayUtils.isEmpty(videos)) {
            video = videos[0];
            L.d("Season:", video.season, " Episode:", video.episode);
        }

        return video;
    }

    /**
     * Builds a VideoFull from additional data, setting only files, duration and title. Missing
     * data or an empty file list raises NoTrailersException, which handleMessage reports as
     * VIDEO_TRAILERS_UNAVAILABLE.
     */
    private VideoFull getTrailerVideo(int contentId, RpcContext rpcContext, IAdvDatabase database) throws Exception {
        AdditionalData additionalData = BaseIviJsonRpc.getInstance(IviPlayerJsonRpc.class)
                .getAdditionalData(rpcContext, database, contentId, RequestSignatureKeysHolder.getKeys(rpcContext.getAppVersion()));
        if ((additionalData == null) || ArrayUtils.isEmpty(additionalData.files)) {
            throw new NoTrailersException(contentId);
        }

        VideoFull videoFull = new VideoFull();
        videoFull.files = additionalData.files;
        videoFull.duration = additionalData.duration;
        videoFull.title = additionalData.title;
        return videoFull;
    }

    /**
     * Wraps each recommended content entry in a Video. The result is null when the info or its
     * content is null, and an empty array when the content is empty.
     */
    private Video[] getVideo(MovieRecommendationInfo movieRecommendationInfo) {
        Video[] playList = null;
        if ((movieRecommendationInfo != null) && (movieRecommendationInfo.content != null)) {
            playList = new Video[movieRecommendationInfo.content.length];
            for (int i = 0; i < playList.length; i++) {
                playList[i] = new Video(movieRecommendationInfo.content[i]);
            }
        }
        return playList;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Remains false for every message, INITIALIZE_VIDEO included.
        boolean handled = false;

        switch (msg.what) {
            case PlayerConstants.INITIALIZE_VIDEO:
                // arg1 identifies the sender and is echoed in every reply. arg2 is the start
                // position, which is passed through unchanged only in VIDEO_INITIALIZED. The
                // values are copied into finals so the posted task can use them.
                final int senderId = msg.arg1;
                final VideoInputData inputData = (VideoInputData) msg.obj;
                final int startPosition = msg.arg2;

                // All network work runs on the background thread instead of the caller's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoOutputData outData;
                        try {
                            outData = loadOutputData(inputData);
                        } catch (IpValidator.InvalidIpException ex) {
                            EventBus.getInst().sendViewMessage(PlayerConstants.SHOW_ERROR_LOCATION, senderId, 0, null);
                            return;
                        } catch (NoTrailersException ex) {
                            EventBus.getInst().sendViewMessage(PlayerConstants.VIDEO_TRAILERS_UNAVAILABLE, senderId, 0, null);
                            return;
                        } catch (NoFilesForCastException ex) {
                            Throwable cause = ex.getCause();
                            Assert.assertNotNull(cause);
                            L.e(cause);
                            boolean isNotAllowed = false;
                            try {
                                final JSONObject jo = new JSONObject(cause.getMessage());
                                isNotAllowed = jo.getInt("error_code") == RequestRetrier.MapiError.NOT_ALLOWED_ERROR.ErrorCode;
                            } catch (JSONException ex1) {
                                //not json
                            }
                            if (isNotAllowed) {
                                EventBus.getInst().sendViewMessage(PlayerConstants.CHECK_CONTENT_FOR_CAST_FAILED, senderId, 0, null);
                            } else {
                                EventBus.getInst().sendViewMessage(PlayerConstants.VIDEO_FILES_FOR_CAST_UNAVAILABLE, senderId, 0, null);
                            }
                            return;
                        } catch (JSONRPCException ex) {
                            L.e(ex);
                            final String errorString = ex.getMessage();

                            JSONObject error = null;
                            try {
                                error = new JSONObject(errorString);
                            } catch (JSONException ex2) {
                                //do nothing
                            }
                            EventBus.getInst().sendViewMessage(PlayerConstants.VIDEO_INITIALIZING_FAILED, senderId, 0,
                                    (error != null) ?
                                            error :
                                            errorString
                            );
                            return;
                        } catch (Exception ex) {
                            L.e(ex);
                            EventBus.getInst().sendViewMessage(PlayerConstants.VIDEO_INITIALIZING_FAILED, senderId, 0, null);
                            return;
                        }

                        EventBus.getInst().sendViewMessage(PlayerConstants.VIDEO_INITIALIZED, senderId, startPosition, outData);
                    }
                });

                break;
        }

        return handled;
    }

    @Override
    public void init(Context context) {
        // The dedicated thread is named after the class and given the main thread's priority.
        final HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.setPriority(Looper.getMainLooper().getThread().getPriority());
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    /**
     * Raised when additional data has no trailer files, and told apart from other failures by its
     * type.
     */
    private static class NoTrailersException extends Exception {
        public final int ContentId;

        public NoTrailersException(int contentId) {
            ContentId = contentId;
        }
    }

    /**
     * Wraps any cast request failure. The cause must be non-null, because handleMessage asserts on
     * it and parses its message.
     */
    private static class NoFilesForCastException extends Exception {
        public final int ContentId;

        public NoFilesForCastException(Throwable cause, int contentId) {
            super(cause);
            ContentId = contentId;
        }
    }
}
