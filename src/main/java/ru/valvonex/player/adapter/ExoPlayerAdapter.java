/*
 * Adapts an ExoPlayer 2 instance to the surfaced media adapter base class. initPlayer must run
 * before prepare: it builds the optional DRM session manager, the video and audio renderers,
 * adaptive track selection and a load control, then creates mPlayer. prepare picks a data source
 * (a plain or decrypting file source for local urls, a shared disk cache over HTTP for remote
 * ones), builds an HLS, DASH or extractor media source from the content format, and hands it to
 * the player. Playback calls forward to mPlayer, whose null value doubles as the released flag;
 * doneInner clears the shared fields and then releases the player.
 */
package ru.valvonex.player.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.logging.L;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.BaseDash;
import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.Hls;
import ru.valvonex.models.format.HlsAes;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.error.CommonDrmError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.tools.secure.CryptTools;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.IoUtils;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.ThreadUtils;

@TargetApi(14)
public class ExoPlayerAdapter extends BaseSurfacedMediaAdapter {

    public static final String TAG = ExoPlayerAdapter.class.getSimpleName();
    private static final String DRM_MESSAGE_BUILD_DRM_SESSION_FAILED = "build drm session failed";
    public static final String DRM_MESSAGE_SESSION_MANAGER_ERROR = "session manager error";
    public static final String USER_AGENT_MOVIE_ANDROID = "MovieAndroid";
    /**
     * Resolved under the app cache directory when the shared cache is first created in the
     * constructor.
     */
    private static final String PLAYER_CACHE_SUBDIR_NAME = "/player";
    /**
     * Returned by the provisioning callbacks of both DRM callback classes.
     */
    private static final byte[] ZERO_BYTES_ARRAY = new byte[0];
    private static final String LANGUAGE_DEFAULT = "default";

    /**
     * Also reused by the local-file load control as the minimum buffer and as both playback-start
     * thresholds.
     */
    private static final int BUFFER_FOR_PLAYBACK_MS = 1000;
    private static final int BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5 * 1000;

    /**
     * Passed to the video renderer so the listener is told about dropped frames once this many
     * accumulate.
     */
    private static final int MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY = 50;

    /**
     * Passed as the maximum initial bitrate to the adaptive track selection factory, so the first
     * choice is capped at zero and falls to the lowest-bitrate track until the bandwidth meter has
     * an estimate.
     */
    private static final int MINIMAL_MAX_INITIAL_BITRATE = 0;
    /**
     * Fixed delay in milliseconds between buffering reports for remote playback.
     */
    private static final long BUFFERING_WATCH_DELAY = 500L;
    /**
     * 200 MiB, i.e. 209,715,200 bytes; used both as the LRU eviction limit and as the maximum
     * cache file size of the cache sink. The evictor reads it only when the shared cache is first
     * built.
     */
    public static int CACHE_SIZE_MAX_BYTES = 200 * 1024 * 1024;
    /**
     * Static, so every adapter instance shares one disk cache; the first constructed adapter
     * creates it.
     */
    private static SimpleCache sFileCache = null;

    /**
     * Runs on the buffering watcher thread every BUFFERING_WATCH_DELAY ms for remote urls, or once
     * inline from startInnerInner for local ones.
     */
    private final Runnable mUpdateBufferingRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mLock) {
                // Checked under mLock so a concurrent doneInner cannot null the player between the
                // check and the read.
                if (!isReleased() && mIsPrepared && null != mPlayer) {
                    final VideoUrl url = getVideoUrl();

                    if (null != url) {
                        // Local files are fully available, so they always report 100 instead of
                        // asking the player.
                        processBufferingUpdate(url.isLocal() ? 100 : mPlayer.getBufferedPercentage());
                    }
                }
            }
        }
    };

    /**
     * Extra query parameters appended to the Widevine license URL by DashWidevineDrmCallback.
     */
    private final Map<String, String> mDrmQueryParameters;
    private final LimitedBandwidthMeter mBandwidthMeter;

    /**
     * These four values are only read here, by createErrorEventCustomParams, to enrich error
     * reports.
     */
    public String mVideoDecoderName;
    public String mAudioDecoderName;
    public boolean mIsVideoEnabled;
    public boolean mIsAudioEnabled;

    private DefaultDrmSessionManager<FrameworkMediaCrypto> mDrmSessionManager;
    /**
     * Last surface sent to the video renderer; applySurface compares against it by identity to
     * skip redundant messages.
     */
    private volatile Surface mLastSurface;

    public Renderer mVideoRenderer;
    public Renderer mAudioRenderer;

    /**
     * Null before initPlayer and after doneInner; isReleased relies on that.
     */
    public volatile ExoPlayer mPlayer;
    private ExoPlayerInnerListener mListener;
    /**
     * Non-null only while remote playback has been started; replaced on each start and shut down
     * in doneInner.
     */
    private ScheduledExecutorService mBufferingWatcher = null;

    public ExoPlayerAdapter(Context context, Map<String, String> drmQueryParameters, LimitedBandwidthMeter bandwidthMeter) {
        super(context);
        L.l6();

        mDrmQueryParameters = drmQueryParameters;

        // Lazy creation of the shared cache; later constructors reuse it even if
        // CACHE_SIZE_MAX_BYTES has changed since.
        if (sFileCache == null) {
            sFileCache = new SimpleCache(new File(context.getCacheDir(), PLAYER_CACHE_SUBDIR_NAME),
                    new LeastRecentlyUsedCacheEvictor(CACHE_SIZE_MAX_BYTES));
        }
        mBandwidthMeter = bandwidthMeter;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Chooses the media source type from the content format name; the same data source factory
     * feeds segment or sample loading in every branch.
     */
    private MediaSource buildMediaSource(VideoUrl videoUrl, Uri uri, ExoPlayerListener listener, DataSource.Factory dataSourceFactory) {
        final ContentFormat contentFormat = ContentFormat.fromName(videoUrl.contentFormat);
        final String format = videoUrl.contentFormat.toLowerCase();

        // Example: content id 42, format "DASH" and no language give the key "42dashdefault", so
        // different languages of one title get separate manifests.
        final String language = videoUrl.contentLanguage == null
                ? LANGUAGE_DEFAULT
                : videoUrl.contentLanguage;

        // уникальный ключ на контент, формат и язык.
        final String cacheKey = getContentId() + format + language;

        L.l6(contentFormat, language, videoUrl, dataSourceFactory);

        // Plain and AES-encrypted HLS are handled alike; decryption of AES HLS is left to the HLS
        // source itself.
        if (contentFormat instanceof Hls || contentFormat instanceof HlsAes) {
            return new HlsMediaSource(uri, dataSourceFactory, mMessageHandler, listener);
        }

        if (contentFormat instanceof BaseDash) {
            // The DASH manifest of a remote url is fetched through a plain HTTP factory, without
            // the disk cache or bandwidth meter, while chunks still go through dataSourceFactory.
            final DataSource.Factory dataSource = videoUrl.isLocal() ? dataSourceFactory
                    : new DefaultHttpDataSourceFactory(USER_AGENT_MOVIE_ANDROID);
            final ParsingLoadable.Parser<DashManifest> manifestParser = new DashManifestParser(cacheKey);
            final DashChunkSource.Factory chunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
            // The 3 is the minimum loadable retry count for manifest and chunk loads.
            return new DashMediaSource(uri, dataSource, manifestParser,
                    chunkSourceFactory, 3, -1L, mMessageHandler, listener);
        }

        // Fallback for every other format, including when fromName matches nothing and returns
        // null, since instanceof is then false.
        return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), mMessageHandler, listener);
    }

    @Override
    protected void doneInner() {
        L.l6(mPlayer);

        // Fields are nulled before the player is released. isReleased() then reports true at once,
        // and the buffering runnable, which checks it under mLock, stops touching the player.
        final ExoPlayer player = mPlayer;
        final ExoPlayerInnerListener listener = mListener;
        final ExecutorService bufferingWatcher = mBufferingWatcher;

        // сбрасываем ссылку на поверхность.
        applySurface(null);

        mPlayer = null;
        mListener = null;
        mVideoRenderer = null;
        mAudioRenderer = null;
        mDrmSessionManager = null;
        mBufferingWatcher = null;
        mLastSurface = null;

        if (null != bufferingWatcher) {
            // shutdownNow interrupts a pending run instead of waiting for it.
            bufferingWatcher.shutdownNow();
        }

        if (null != player) {
            // The listener is detached before release so it receives no callbacks from the
            // shutdown itself.
            player.removeListener(listener);
            player.release();
        }
        if (null != listener) {
            listener.release();
        }
    }

    @Override
    protected void destroyInner() {
        // Player resources go first, then the base class tears down its own state.
        doneInner();
        super.destroyInner();
    }

    @Override
    protected DrmInitializer getDrmInitializer(final Context context) {
        // No initializer is supplied; DRM setup happens in initPlayer through
        // buildDrmSessionManager.
        return null;
    }

    @Override
    public boolean isReleased() {
        // True both before the first initPlayer and after doneInner.
        return mPlayer == null;
    }

    @Override
    protected boolean initPlayer(Context context) {
        L.l6();

        if (!super.initPlayer(context)) return false;

        // Created first because buildDrmSessionManager and both renderers take mListener as their
        // event listener.
        mListener = new ExoPlayerInnerListener(this);

        final VideoUrl url = getVideoUrl();
        final boolean isLocal = url.isLocal();

        try {
            mDrmSessionManager = buildDrmSessionManager(url.contentFormat, mDrmQueryParameters);
        } catch (UnsupportedDrmException e) {
            // On DRM failure the error is logged and reported with a "drm" custom parameter, and
            // false is returned with mPlayer still null.
            L.e(e);

            try {
                // Wrapped in its own catch so a failing crash-log call cannot break the error
                // reporting below.
                Crashlytics.log(L.getStackTrace(e));
            } catch (Throwable ignore) {
            }

            final Map<String, String> eventParams = createErrorEventCustomParams();
            eventParams.put("drm", DRM_MESSAGE_BUILD_DRM_SESSION_FAILED);
            final PlayerError error = new CommonDrmError(CommonDrmError.TYPE_INIT_FAILED);

            notifyError(error, eventParams);

            return false;
        }

        //  если локальное видео, то нужно достать сохраненные в преференсах ключи для проигрывания из файла
        if (isLocal) {
            // The stored value is keyed by content id; handing it to the manager in MODE_PLAYBACK
            // makes it use those saved keys instead of requesting new ones. Skipped for formats
            // without DRM, where the manager is null.
            final SharedPreferences preferences = CryptTools.getSharedPreferences(context, "drmkeys");
            final byte[] key = CryptTools.readPrefBytes(preferences, String.valueOf(getContentId()));
            if (!ArrayUtils.isEmpty(key) && mDrmSessionManager != null) {
                mDrmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, key);
            }
        }
        // 5000 ms is the allowed joining time; false means video waits for keys rather than
        // playing clear samples.
        mVideoRenderer = new MediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT,
                5000L, mDrmSessionManager, false, mMessageHandler, mListener, MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY);

        // Unlike video, audio may play clear samples before DRM keys arrive.
        mAudioRenderer = new MediaCodecAudioRenderer(MediaCodecSelector.DEFAULT,
                mDrmSessionManager, true, mMessageHandler, mListener, AudioCapabilities.getCapabilities(context));

        // Quality rises only after 10 s of buffered media, drops when under 25 s, keeps 25 s after
        // discarding, and trusts 0.75 of the measured bandwidth; an estimate of 4 Mbit/s is
        // treated as 3 Mbit/s.
        final TrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(
                mBandwidthMeter, MINIMAL_MAX_INITIAL_BITRATE, 10000,
                25000,
                25000,
                0.75F);

        // Local files use a non-trimming 64 KiB allocator with a 1 to 3 s buffer; remote streams
        // use a trimming allocator with a memory-dependent control.
        final LoadControl loadControl = getVideoUrl().isLocal() ? new DefaultLoadControl(
                        new DefaultAllocator(false, 65536),
                        BUFFER_FOR_PLAYBACK_MS,
                        3000,
                        BUFFER_FOR_PLAYBACK_MS,
                        BUFFER_FOR_PLAYBACK_MS)
                : new MemoryDependsLoadControl(
                        new DefaultAllocator(true, 65536),
                        BUFFER_FOR_PLAYBACK_MS,
                        BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS);

        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
        // Renderer order fixes video at index 0 and audio at index 1 for the track selector.
        mPlayer = ExoPlayerFactory.newInstance(new Renderer[]{mVideoRenderer, mAudioRenderer}, trackSelector, loadControl);

        return true;
    }

    @Override
    protected PlayerError prepare(final Context context, final int startPosition) throws Exception {
        final VideoUrl videoUrl = getVideoUrl();

        L.l6(videoUrl);

        Assert.assertNotNull(videoUrl);

        Assert.assertNotNull(mPlayer);
        // The listener is attached here rather than in initPlayer, so player events start flowing
        // only once preparation begins.
        mPlayer.addListener(mListener);

        // Attaches the current surface, if any, before media is loaded.
        updateSurface(mSurfaceView);

        final DataSource.Factory dataSourceFactory;

        if (videoUrl.isLocal()) {
            dataSourceFactory = getLocalSourceFactory(context, videoUrl);
        } else {
            final DataSource.Factory upstreamFactory = new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, USER_AGENT_MOVIE_ANDROID), mBandwidthMeter);

            // Reads go through cached files first, misses go upstream and are written to the
            // shared cache; flags 0 and no event listener.
            dataSourceFactory = new CacheDataSourceFactory(sFileCache, upstreamFactory, new FileDataSourceFactory(),
                    new CacheDataSinkFactory(sFileCache, CACHE_SIZE_MAX_BYTES), 0, null);
        }

        // Seeking before prepare makes playback start at startPosition; zero or negative values
        // start from the beginning.
        if (startPosition > 0) {
            mPlayer.seekTo(startPosition);
        }

        final MediaSource mediaSource = buildMediaSource(videoUrl,
                Uri.parse(GeneralConstants.DevelopOptions.applyUrlReplacement(videoUrl.url)), mListener, dataSourceFactory);

        mPlayer.prepare(mediaSource);

        return null;
    }

    @NonNull
    private static DataSource.Factory getLocalSourceFactory(Context context, VideoUrl videoUrl) throws UnsupportedEncodingException {
        final DataSource.Factory dataSourceFactory;

        final SharedPreferences preferences = CryptTools.getSharedPreferences(context, "drmkeys");
        final byte[] secretKey = CryptTools.readPrefBytes(preferences, "CRYPTO_SECRET_KEY");
        // A per-url IV takes precedence over the one stored in preferences.
        final byte[] ivBytes = videoUrl.ivBytes == null ? CryptTools.readPrefBytes(preferences, "CRYPTO_IV")
                : videoUrl.ivBytes;

        // If either the key or the IV is missing, the file is read as is, without decryption.
        if (ArrayUtils.isEmpty(secretKey) || ArrayUtils.isEmpty(ivBytes)) {
            L.l7("empty keys");

            dataSourceFactory = new FileDataSourceFactory();
        } else {
            dataSourceFactory = new EncryptedSourceFactory(secretKey, ivBytes);
        }
        return dataSourceFactory;
    }

    private DefaultDrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(final String contentFormat, Map<String, String> uriQueryParameters)
            throws UnsupportedDrmException {
        DefaultDrmSessionManager<FrameworkMediaCrypto> result = null;
        if (MediaFormat.isDashWidevine(contentFormat)) {
            result = DefaultDrmSessionManager.newWidevineInstance(new DashWidevineDrmCallback(uriQueryParameters),
                    null, mMessageHandler, mListener);
        } else if (MediaFormat.isDashPlayready(contentFormat)) {
            result = DefaultDrmSessionManager.newPlayReadyInstance(new DashPlayreadyDrmCallback(), null, mMessageHandler, mListener);
        }
        return result;
    }

    @Override
    protected void afterPrepare() {
        L.l6(mPlayer);

        Assert.assertNotNull(mPlayer);
        // An unknown duration is stored as -1; otherwise milliseconds are narrowed to int.
        mDuration = mPlayer.getDuration() == C.TIME_UNSET ? -1 : (int) mPlayer.getDuration();

        super.afterPrepare();
    }

    @Override
    protected boolean isPlayingInner() {
        Assert.assertNotNull(mPlayer);
        // Reflects playWhenReady, so it is also true while the player is buffering.
        return mPlayer.getPlayWhenReady();
    }

    @Override
    protected int getCurrentPositionInner() {
        Assert.assertNotNull(mPlayer);
        return (int) mPlayer.getCurrentPosition();
    }

    @Override
    protected void startInner() {
        L.l6();
        startInner(-1);
    }

    @Override
    protected void startInnerInner() {
        L.l6(mPlayer);

        Assert.assertNotNull(mPlayer);

        mPlayer.setPlayWhenReady(true);

        // Stops any earlier watcher, letting a running report finish, so repeated starts keep at
        // most one watcher.
        if (mBufferingWatcher != null) {
            mBufferingWatcher.shutdown();
            mBufferingWatcher = null;
        }

        if (getVideoUrl().isLocal()) {
            mUpdateBufferingRunnable.run();
        } else {
            mBufferingWatcher = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("exoPlayer buffering watcher"));
            // Initial delay 0 gives a first report right away, then one every 500 ms.
            mBufferingWatcher.scheduleWithFixedDelay(mUpdateBufferingRunnable, 0L, BUFFERING_WATCH_DELAY, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    protected void pauseInnerInner() {
        L.l6(mPlayer);
        Assert.assertNotNull(mPlayer);
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    protected boolean seekToInner(int msec) {
        // Seek completion is reported right after the seek is issued, without waiting for the
        // player to finish it.
        super.seekToInner(msec);
        processSeekComplete();
        return true;
    }

    @Override
    protected void seekToInnerInner(int msec) {
        L.l6(msec);
        Assert.assertNotNull(mPlayer);
        mPlayer.seekTo(msec);
    }

    @Override
    protected void stopInner() {
        L.l6();
        Assert.assertNotNull(mPlayer);
        mPlayer.stop();
    }

    @Override
    protected void updateSurface(SurfaceView surfaceView) {
        L.l6(surfaceView);
        // A null view detaches the surface from the video renderer.
        applySurface(surfaceView == null ? null : surfaceView.getHolder().getSurface());
    }

    private void applySurface(final Surface surface) {
        L.l7(mLastSurface, surface);

        // Identity comparison: passing the same surface again sends nothing.
        if (mLastSurface != surface) {
            mLastSurface = surface;

            final ExoPlayer player = mPlayer;
            final Renderer videoRenderer = mVideoRenderer;

            if (player != null && videoRenderer != null) {
                final ExoPlayer.ExoPlayerMessage videoMessage = new ExoPlayer.ExoPlayerMessage(videoRenderer, C.MSG_SET_SURFACE, surface);

                // снятие поверхности отправляется блокирующе, но с ограничением по времени
                if (surface == null) {
                    // Detaching blocks, up to 15000 ms, so the renderer stops using the old
                    // surface before the caller moves on.
                    ThreadUtils.tryRunWithDeadline(() -> player.blockingSendMessages(videoMessage),
                            15000L);
                } else {
                    player.sendMessages(videoMessage);
                }

                // After attaching a surface, re-seeking 1 ms back forces a frame to be rendered
                // onto it; e.g. at 12000 ms it seeks to 11999. At position 0 nothing is done.
                if (surface != null) {
                    final long pos = mPlayer.getCurrentPosition();
                    if (pos > 0) {
                        mPlayer.seekTo(pos - 1);
                    }
                }
            }
        }
    }

    @Override
    protected void setPlayerAwaitSurface() {
        L.l6();
        // Detaches the surface while the adapter waits for a new one.
        applySurface(null);
    }

    @Override
    @NonNull
    protected Map<String, String> createErrorEventCustomParams() {
        final Map<String, String> params = super.createErrorEventCustomParams();
        params.put("mVideoDecoderName", mVideoDecoderName);
        params.put("mAudioDecoderName", mAudioDecoderName);
        params.put("mIsVideoEnabled", String.valueOf(mIsVideoEnabled));
        params.put("mIsAudioEnabled", String.valueOf(mIsAudioEnabled));

        // Player state, position and buffered percent are added only while a player exists, so
        // reports from a released adapter omit them.
        if (mPlayer != null) {
            params.put("player_state", String.valueOf(mPlayer.getPlaybackState()));
            params.put("player_position", String.valueOf(mPlayer.getCurrentPosition()));
            params.put("player_buffered_percent", String.valueOf(mPlayer.getBufferedPercentage()));
        }

        return params;
    }

    /**
     * Fetches Widevine licenses over HTTP POST, appending the adapter's extra query parameters to
     * the license URL.
     */
    public static class DashWidevineDrmCallback implements MediaDrmCallback {

        private final Map<String, String> mUriQueryParameters;

        public DashWidevineDrmCallback(Map<String, String> uriQueryParameters) {
            mUriQueryParameters = uriQueryParameters;
        }

        @Override
        public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest provisionRequest) throws Exception {
            return ZERO_BYTES_ARRAY;
        }

        @Override
        public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
            final String defaultUrl = request.getDefaultUrl();
            // Falls back to a fixed license URL when the request carries none.
            final String url = TextUtils.isEmpty(defaultUrl) ? "https://license.example/proxy/" : defaultUrl;

            final Uri oldUri = Uri.parse(GeneralConstants.DevelopOptions.applyUrlReplacement(url));
            // Rebuilding from scheme, authority, path and query drops any fragment and keeps the
            // existing query. Example: "…/lic?a=1" with parameters {t: "x", s: ""} becomes
            // "…/lic?a=1&t=x"; empty values are skipped, and a key already in the query is
            // appended again rather than replaced.
            final Uri.Builder builder = new Uri.Builder()
                    .scheme(oldUri.getScheme())
                    .authority(oldUri.getAuthority())
                    .path(oldUri.getPath())
                    .query(oldUri.getQuery());
            for (Map.Entry<String, String> param : mUriQueryParameters.entrySet()) {
                final String value = param.getValue();
                if (!TextUtils.isEmpty(value)) {
                    builder.appendQueryParameter(param.getKey(), value);
                }
            }
            final String finalUrl = builder.build().toString();
            L.d("Load license key url: " + finalUrl);
            // Single-element arrays act as out-parameters filled by the response handler during
            // handleConnection.
            final int[] responseCodeVar = new int[]{0};
            final Exception[] exceptionVar = new Exception[]{null};
            final byte[] result = NetworkUtils.handleConnection(finalUrl, "POST",
                    "application/octet-stream", new KeyRequestOutputHandler(request),
                    new ByteArrInputHandler(), new KeyRequestResponseHandler(responseCodeVar, exceptionVar));

            // A captured connection exception takes precedence; an empty or null body is then
            // rejected as well.
            if (exceptionVar[0] != null) {
                throw new UnsupportedDrmException(2, exceptionVar[0]);
            }

            if (ArrayUtils.isEmpty(result)) {
                throw new UnsupportedDrmException(2);
            }

            if (result != null) {
                L.d("Load license success!");
                L.l6("drm info loaded");
            }

            return result;
        }

        /**
         * Records the response code and any exception into the caller's arrays rather than
         * throwing.
         */
        private static class KeyRequestResponseHandler implements NetworkUtils.ResponseHandler {
            private final int[] mResponseCodeVar;
            private final Exception[] mExceptionVar;

            private KeyRequestResponseHandler(int[] responseCodeVar, Exception[] exceptionVar) {
                mResponseCodeVar = responseCodeVar;
                mExceptionVar = exceptionVar;
            }

            @Override
            public void handleResponseCode(int responseCode) {
                mResponseCodeVar[0] = responseCode;
            }

            @Override
            public void handleException(Exception e) {
                mExceptionVar[0] = e;
            }
        }

        private static class ByteArrInputHandler implements NetworkUtils.InputHandler<byte[]> {
            @Override
            public byte[] handleInput(InputStream in) throws IOException {
                // Reads the whole response body into a byte array.
                return IoUtils.readBytes(in, false);
            }
        }
    }

    /**
     * Fetches PlayReady licenses from the URL in the key request, with no extra query parameters.
     */
    private static class DashPlayreadyDrmCallback implements MediaDrmCallback {
        @Override
        public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
            return ZERO_BYTES_ARRAY;
        }

        @Override
        public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
            final String url = request.getDefaultUrl();
            // Without a URL in the request there is nowhere to send it, so the request fails at
            // once.
            if (TextUtils.isEmpty(url)) {
                throw new UnsupportedDrmException(2);
            }
            return (byte[]) NetworkUtils.handleConnection(url, new KeyRequestOutputHandler(request));
        }
    }

    /**
     * Plain data holders with public mutable fields and no behavior.
     */
    public static class AdaptiveSegment {
        public Uri Uri;
        public int ContentId;
        public String ContentFormat;
        public int CurrentVideoBitrate;
        public int CurrentAudioBitrate;
        public String SegmentVideoQuality;
        public String SegmentAudioQuality;
        public int BandwidthSpeed;
        public long SegmentBeginTimeSec;
        public long BufferSize;
    }

    public static class AdaptiveError {
        public int ErrorId;
        public int CurrentVideoBitrate;
        public int CurrentAudioBitrate;
        public long ErrorTimeSec;
        public String ContentFormat;
        public String ErrorMessage;
        public String Type;
        public String VideoSegmentUrl;
        public String AudioSegmentUrl;
        public String Url;
    }


    /**
     * Creates one decrypting file data source per call, all sharing the same key and IV arrays.
     */
    private static class EncryptedSourceFactory implements DataSource.Factory {

        private final byte[] mSecretKey;
        private final byte[] mIvBytes;

        private EncryptedSourceFactory(byte[] secretKey, byte[] iv) {
            mSecretKey = secretKey;
            mIvBytes = iv;
        }

        @Override
        public DataSource createDataSource() {
            return new EncryptedFileDataSource(mSecretKey, mIvBytes, null);
        }
    }

    /**
     * Supplies the DRM key request payload as the HTTP request body.
     */
    private static class KeyRequestOutputHandler implements NetworkUtils.OutputHandler {

        private final ExoMediaDrm.KeyRequest mRequest;

        private KeyRequestOutputHandler(ExoMediaDrm.KeyRequest request) {
            mRequest = request;
        }

        @Override
        public byte[] getOutputBytes(OutputStream out) throws IOException {
            // Returns the payload bytes; the given stream is not written here.
            return mRequest.getData();
        }
    }
}
