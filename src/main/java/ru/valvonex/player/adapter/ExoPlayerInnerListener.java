/*
 * Receives ExoPlayer callbacks and forwards them to an ExoPlayerAdapter, turning player state
 * changes into the adapter's prepared, buffering, completion and error steps. Each callback that
 * needs the adapter reads the volatile reference once into a local and only logs when it is null,
 * which is what release() arranges. Preparation needs both the READY state and the adapter's video
 * and audio renderers, and it can be triggered by READY or by DRM keys loading. Completed media
 * chunk loads are paired by chunk number into adaptive segment reports and a one-off bandwidth
 * estimate, and failed chunk loads become adaptive error reports; all of these go out through the
 * EventBus.
 */
package ru.valvonex.player.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.Surface;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.Map;

import ru.valvonex.logging.L;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.player.PlayerConstants;
import ru.valvonex.player.error.CommonDrmError;
import ru.valvonex.player.error.ExoPlayerError;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.Assert;

public class ExoPlayerInnerListener implements ExoPlayerListener {
    /**
     * Read once into a local by each callback that uses it, so a concurrent release() cannot null
     * it partway through a handler.
     */
    private volatile ExoPlayerAdapter mAdapter;
    /**
     * Set when the player reports READY and read by processOnPrepared; nothing in this class
     * clears it, so a later DRM keys callback can still finish preparation.
     */
    private volatile boolean mIsReady = false;

    /** Количество "чанков" за которые производится вычисление средней скорости */
    private static final int CHUNK_COUNT_FOR_BANDWIDTH = 3;

    /** Время загрузки */
    private long mLoadDuration;

    /** Количество скачанных данных */
    private long mBytesLoaded;

    /** Номер загруженного чанка видео */
    private int mVideoChunkCounter;

    /** Номер загруженного чанка аудио */
    private int mAudioChunkCounter;

    /** Информация о загруженных адаптивных сегментах */
    private final SparseArray<ExoPlayerAdapter.AdaptiveSegment> mLoadedSegments = new SparseArray<>();


    public ExoPlayerInnerListener(ExoPlayerAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Detaches the adapter so later callbacks only log; chunk counters and pending segments are
     * left as they are.
     */
    public void release() {
        mAdapter = null;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        L.eTag(ExoPlayerAdapter.TAG, "onTimelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        L.eTag(ExoPlayerAdapter.TAG, "onTracksChanged");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                    L.l6("buffering");
                    // Buffering start is reported only after preparation and once per spell:
                    // mIsBuffering stays true until processOnPrepared clears it and reports the
                    // end, so repeated BUFFERING callbacks send nothing more.
                    synchronized (adapter.mLock) {
                        if (!adapter.mIsBuffering && adapter.mIsPrepared) {
                            adapter.mIsBuffering = true;
                            // The flag is already set at this point, so with no player the start
                            // event is skipped but the spell still counts as open.
                            if (adapter.mPlayer != null) {
                                adapter.processBufferingStart();
                            }
                        }
                    }
                    break;

                case ExoPlayer.STATE_IDLE:
                    L.l6("idle");
                    break;

                case ExoPlayer.STATE_READY:
                    L.l6("ready");
                    synchronized (adapter.mLock) {
                        // The flag is set before the player check so READY is remembered even when
                        // no event can be raised yet.
                        mIsReady = true;
                        if (adapter.mPlayer != null) {
                            processOnPrepared();
                        }
                    }
                    break;

                case ExoPlayer.STATE_ENDED:
                    L.l6("ended");
                    synchronized (adapter.mLock) {
                        if (adapter.mPlayer != null) {
                            adapter.processCompletion();
                        }
                    }
                    break;
            }
        }
        L.eTag(ExoPlayerAdapter.TAG, "onPlayerStateChanged: ", playbackState);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        L.l6(error);
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            if (adapter.mPlayer != null) {
                // Reports the player error with the adapter's error parameters before the offline
                // check below.
                adapter.processPlayerException(error, adapter.createErrorEventCustomParams());
                final VideoUrl videoUrl = adapter.getVideoUrl();
                // A local file that fails before preparation also trips a failing assertion
                // carrying the content id, format and error message, so offline playback failures
                // show up on their own.
                if (videoUrl != null && videoUrl.isLocal() && !adapter.mIsPrepared) {
                    Assert.assertTrue("Could not play offline file: " + adapter.getContentId() + ' ' + videoUrl.contentFormat + ' ' + error.getMessage(), false);
                }
            }
        }
        L.eTag(ExoPlayerAdapter.TAG, "onPlayerError: ", error);
    }

    @Override
    public void onPositionDiscontinuity() {
        L.dTag(ExoPlayerAdapter.TAG, "onPositionDiscontinuity");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        L.dTag(ExoPlayerAdapter.TAG, "onLoadingChanged");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        L.dTag(ExoPlayerAdapter.TAG, "onPlaybackParametersChanged speed = ", playbackParameters.speed, " pitch = ", playbackParameters.pitch);
    }

    @Override
    public void onDrmKeysLoaded() {
        // Either READY or loaded DRM keys can come last; both call processOnPrepared, which acts
        // only once mIsReady is set and both renderers exist.
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            synchronized (adapter.mLock) {
                if (adapter.mPlayer != null) {
                    processOnPrepared();
                }
            }
        }
        L.dTag(ExoPlayerAdapter.TAG, "onDrmKeysLoaded");
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        // Any Throwable from Crashlytics logging is swallowed so it cannot stop the error from
        // reaching the adapter below.
        try {
            Crashlytics.log(L.getStackTrace(e));
        } catch (Throwable ignore) {
        }
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            final Map<String, String> params = adapter.createErrorEventCustomParams();
            // Adds a DRM session manager marker to the adapter's error parameters before the error
            // is reported as a CommonDrmError.
            params.put("drm", "session manager error");
            adapter.processPlayerError(new CommonDrmError(CommonDrmError.TYPE_EXCEPTION, e.getMessage()), params);
        }
        L.eTag(ExoPlayerAdapter.TAG, "onDrmSessionManagerError: ", e);
    }

    @Override
    public void onDrmKeysRestored() {
    }

    @Override
    public void onDrmKeysRemoved() {
    }

    /**
     * Runs inside adapter.mLock from its callers. Re-entering the same monitor is allowed in Java.
     * Preparation completes only after READY and once both renderers exist. An open buffering
     * spell is closed here as well.
     */
    private void processOnPrepared() {
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            synchronized (adapter.mLock) {
                if (mIsReady && adapter.mVideoRenderer != null && adapter.mAudioRenderer != null) {
                    // processPrepared runs only while mIsPrepared is false; closing an open
                    // buffering spell below does not depend on it.
                    if (!adapter.mIsPrepared) {
                        adapter.processPrepared();
                    }
                    if (adapter.mIsBuffering) {
                        adapter.mIsBuffering = false;
                        adapter.processBufferingEnd();
                    }
                }
            }
        }
    }

    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
        final ExoPlayerAdapter adapter = mAdapter;
        // The size is updated only when the chunk format has a positive width and height, both
        // differ from the adapter's stored values, and a player exists; audio formats carry no
        // positive size and fall through.
        if (adapter != null && trackFormat != null && trackFormat.width > 0 && trackFormat.height > 0 && adapter.mVideoWidth != trackFormat.width && adapter.mVideoHeight != trackFormat.height && adapter.mPlayer != null) {
            adapter.updateVideoSize(trackFormat.width, trackFormat.height);
        }
        L.dTag(ExoPlayerAdapter.TAG, "onLoadStarted: ", dataSpec);
    }

    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        final ExoPlayerAdapter adapter = mAdapter;
        // Only media chunks are counted; other data types only log.
        if (dataType == C.DATA_TYPE_MEDIA && adapter != null) {
            boolean needSendEvent = false;
            if (trackType == C.TRACK_TYPE_VIDEO) {
                // Video chunk n and audio chunk n share key n in mLoadedSegments. The first load
                // for a key creates the segment and the second finds it, which asks for a report,
                // so a sent segment can hold both video and audio fields.
                ExoPlayerAdapter.AdaptiveSegment segment = mLoadedSegments.get(mVideoChunkCounter);
                if (segment == null) {
                    segment = new ExoPlayerAdapter.AdaptiveSegment();
                } else {
                    needSendEvent = true;
                }
                segment.ContentId = adapter.getContentId();
                segment.ContentFormat = adapter.getVideoUrl().contentFormat;
                final ExoPlayer player = adapter.mPlayer;
                // Positions are in milliseconds and cut to whole seconds: current 10500 and
                // buffered 25900 give begin time 10 and buffer size 15400 / 1000 = 15.
                segment.SegmentBeginTimeSec = player == null ? 0 : player.getCurrentPosition() / 1000;
                segment.BufferSize = player == null ? 0 : (player.getBufferedPosition() - player.getCurrentPosition()) / 1000;
                // Bytes per millisecond, so 500000 bytes in 250 ms gives 2000. A zero duration
                // is counted as 1 ms.
                segment.BandwidthSpeed = (int) (bytesLoaded / Math.max(1, loadDurationMs));
                segment.CurrentVideoBitrate = trackFormat.bitrate;
                segment.SegmentVideoQuality = trackFormat.id;
                segment.Uri = dataSpec.uri;

                // Video chunks 0, 1 and 2 are summed; at chunk 3 their average bytes per
                // millisecond is sent once and chunk 3 itself is left out. For example 400000,
                // 500000 and 300000 bytes over 100, 200 and 300 ms give 1200000 / 600 = 2000.
                if (mVideoChunkCounter < CHUNK_COUNT_FOR_BANDWIDTH) {
                    mLoadDuration += loadDurationMs;
                    mBytesLoaded += bytesLoaded;
                } else if (mVideoChunkCounter == CHUNK_COUNT_FOR_BANDWIDTH) {
                    int bandwidth = (int) (mBytesLoaded / Math.max(1, mLoadDuration));
                    EventBus.getInst().sendModelMessage(PlayerConstants.SEND_BANDWIDTH, bandwidth);
                }

                // The counter advances after storing, so each completed video chunk takes the next
                // key.
                mLoadedSegments.put(mVideoChunkCounter, segment);
                mVideoChunkCounter++;
            } else if (trackType == C.TRACK_TYPE_AUDIO) {
                ExoPlayerAdapter.AdaptiveSegment segment = mLoadedSegments.get(mAudioChunkCounter);
                if (segment == null) {
                    segment = new ExoPlayerAdapter.AdaptiveSegment();
                } else {
                    needSendEvent = true;
                }
                // Audio loads fill only the audio fields and the Uri, so when audio completes
                // second its Uri replaces the video chunk's.
                segment.CurrentAudioBitrate = trackFormat.bitrate;
                segment.SegmentAudioQuality = trackFormat.id;
                segment.Uri = dataSpec.uri;

                mLoadedSegments.put(mAudioChunkCounter, segment);
                mAudioChunkCounter++;
            }

            if (needSendEvent) {
                sendAdaptiveSegment();
            }
        }
        L.dTag(ExoPlayerAdapter.TAG, "onLoadCompleted: ", dataSpec);
        L.l7(dataSpec);
    }

    /**
     * Index 0 of a SparseArray is its smallest key, so this sends and removes the oldest pending
     * segment, which may be older than the one just completed.
     */
    private void sendAdaptiveSegment() {
        EventBus.getInst().sendModelMessage(PlayerConstants.SEND_ADAPTIVE_SEGMENT, mLoadedSegments.valueAt(0));
        mLoadedSegments.removeAt(0);
    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                               int trackSelectionReason, Object trackSelectionData,
                               long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
                               long loadDurationMs, long bytesLoaded) {
        L.dTag(ExoPlayerAdapter.TAG, "onLoadCanceled: ", dataSpec);
    }

    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                            int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs,
                            long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded,
                            IOException error, boolean wasCanceled) {
        final ExoPlayerAdapter adapter = mAdapter;
        if (dataType == C.DATA_TYPE_MEDIA && adapter != null) {
            ExoPlayerAdapter.AdaptiveError adaptiveError = new ExoPlayerAdapter.AdaptiveError();
            adaptiveError.Url = adapter.getVideoUrl().url;

            final ExoPlayerError adaptiveErrorInfo;

            // An HTTP response with an invalid status code is classed as a missing segment; any
            // other IOException is classed as a timeout.
            if (error instanceof HttpDataSource.InvalidResponseCodeException) {
                adaptiveErrorInfo = new ExoPlayerError(ExoPlayerError.TYPE_MISSING_SEGMENT);
            } else {
                adaptiveErrorInfo = new ExoPlayerError(ExoPlayerError.TYPE_TIMEOUT);
            }

            // Only the type text and id of the ExoPlayerError are copied into the report; the
            // error object itself is not sent.
            adaptiveError.Type = adaptiveErrorInfo.Type.Text;
            adaptiveError.ErrorId = adaptiveErrorInfo.Id;

            // Bitrate and segment URL go into the video or audio fields by track type; other track
            // types fill neither.
            if (trackType == C.TRACK_TYPE_VIDEO) {
                adaptiveError.CurrentVideoBitrate = trackFormat.bitrate;
                adaptiveError.VideoSegmentUrl = dataSpec.uri.toString();
            } else if (trackType == C.TRACK_TYPE_AUDIO) {
                adaptiveError.CurrentAudioBitrate = trackFormat.bitrate;
                adaptiveError.AudioSegmentUrl = dataSpec.uri.toString();
            }

            adaptiveError.ErrorMessage = error.getMessage();
            final ExoPlayer player = adapter.mPlayer;
            // Playback position in whole seconds when the error is recorded, or 0 when the adapter
            // has no player.
            adaptiveError.ErrorTimeSec = player == null ? 0 : player.getCurrentPosition() / 1000;
            adaptiveError.ContentFormat = adapter.getVideoUrl().contentFormat;

            EventBus.getInst().sendModelMessage(PlayerConstants.SEND_ADAPTIVE_ERROR, adaptiveError);
        }
        L.dTag(ExoPlayerAdapter.TAG, "onLoadError: ", dataSpec);
    }

    @Override
    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
        L.dTag(ExoPlayerAdapter.TAG, "onUpstreamDiscarded: ", trackType);
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
        final ExoPlayerAdapter adapter = mAdapter;
        // Applies the same size rule as onLoadStarted, here when the format being rendered
        // changes.
        if (adapter != null && trackFormat != null && trackFormat.width > 0 && trackFormat.height > 0 && adapter.mVideoWidth != trackFormat.width && adapter.mVideoHeight != trackFormat.height && adapter.mPlayer != null) {
            adapter.updateVideoSize(trackFormat.width, trackFormat.height);
        }
        L.dTag(ExoPlayerAdapter.TAG, "onDownstreamFormatChanged: ", trackFormat);
    }

    @Override
    public void onLoadError(IOException error) {
        L.eTag(ExoPlayerAdapter.TAG, "ExtractorMediaSource.onLoadError: ", error);
        L.l7(error);
    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        L.l6();
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            // Mirrors the audio renderer's enabled state into the adapter; onAudioDisabled clears
            // it again.
            adapter.mIsAudioEnabled = true;
        }
    }

    @Override
    public void onAudioSessionId(int sessionId) {
        L.dTag(ExoPlayerAdapter.TAG, "onAudioSessionId: ", sessionId);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        L.l6(decoderName);
        L.dTag(ExoPlayerAdapter.TAG, decoderName);
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            // Keeps the decoder name on the adapter; the video decoder name is stored the same way
            // further down.
            adapter.mAudioDecoderName = decoderName;
        }
        L.dTag(ExoPlayerAdapter.TAG, "onAudioDecoderInitialized: ", decoderName);
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        L.l6(format);
        L.dTag(ExoPlayerAdapter.TAG, String.valueOf(format));
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        L.d();
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        L.l6();
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.mIsAudioEnabled = false;
        }
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        L.l6();
        L.dTag(ExoPlayerAdapter.TAG, counters);
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.mIsVideoEnabled = true;
        }
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        L.l6(decoderName);
        L.dTag(ExoPlayerAdapter.TAG, decoderName);
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.mVideoDecoderName = decoderName;
        }
        L.dTag(ExoPlayerAdapter.TAG, "onVideoDecoderInitialized: ", decoderName);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        L.l6(format);
        L.dTag(ExoPlayerAdapter.TAG, String.valueOf(format));
        if (format != null) {
            final ExoPlayerAdapter adapter = mAdapter;
            if (adapter != null) {
                // Unlike the load callbacks, this passes the format size on with no check of its
                // values, the stored size or the player.
                adapter.updateVideoSize(format.width, format.height);
            }
        }

        L.dTag(ExoPlayerAdapter.TAG, "onVideoInputFormatChanged: ", format.toString());
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        L.l6(width, height);
        // Size changes from the renderer are applied only on Android 5.0 (API 21) and later, and
        // only while the adapter has a player.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ExoPlayerAdapter adapter = mAdapter;
            if (adapter != null && adapter.mPlayer != null) {
                adapter.updateVideoSize(width, height);
            }
        }
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        L.d();
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        L.l6();
        L.dTag(ExoPlayerAdapter.TAG, counters);
        final ExoPlayerAdapter adapter = mAdapter;
        if (adapter != null) {
            adapter.mIsVideoEnabled = false;
        }
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        L.d(elapsedMs, bytes, bitrate);
        L.dTag(ExoPlayerAdapter.TAG, "onBandwidthSample: ", elapsedMs, " ", bytes, " ", bitrate);
    }

}
