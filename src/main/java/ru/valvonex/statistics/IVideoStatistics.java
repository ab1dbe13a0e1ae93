/*
 * Declares the video statistics contract that a player calls during playback. It covers viewing
 * ticks, watched and finish events, and start-loading, seek and buffering timings. It also covers
 * playback errors, including adaptive-stream details, ad problems, throughput in kbit/s and watch
 * history. Most calls take an RpcContext and a watch id; sendEnquedEvents takes no arguments.
 */
package ru.valvonex.statistics;

import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.rpc.RpcContext;

public interface IVideoStatistics {

	// =============================================================== video
	// ===============================================================
	void sendVideoWatched(RpcContext rpcContext, int time, boolean isStartLoading, int duration,
                          int mediaInfoDuration, String watchId, boolean isLocal);

	void sendVideoPause(VideoFull content);

	void sendVideoLinkNotValid(VideoFull content);

	/**
	 * Receives the measured bitrate and media-info load speed together with the finished content.
	 */
	void sendVideoFinish(RpcContext rpcContext, VideoFull content, int SpeedBitRate,
                         int SpeedMediaInfoLoad);

	void sendSeekBufferingTime(RpcContext rpcContext, String watchId, int fromStart, int millis, int duration);

	void sendStartLoadingTime(RpcContext rpcContext, String watchId, int fromStart, int loadTimeMillis, int duration);

	void sendBufferingStartEvent(RpcContext rpcContext, String watchId, int fromStart, int loadTimeMillis);

	void sendBufferedEvent(RpcContext rpcContext, String watchId, int time, int fromStart, int duration);

	/**
	 * Takes the full playback state in one call: position, duration, paused flag, timeline offset
	 * and an isForce flag.
	 */
	void tick(RpcContext rpcContext, VideoFull content, Video thisVideo, boolean isFull, int time,
			  int duration, boolean isForce, String watchId, boolean isPaused, int fromStart);

	void sendKbs(RpcContext rpcContext, int SpeedMediaInfoLoad);

	void sendError(RpcContext rpcContext, Video video, String noticeType,
                   String linkFacking, int errorId);

	/**
	 * Older overload with a free-form notice and a forceSend flag, kept for callers that still use
	 * it.
	 */
	@Deprecated
	void sendError(RpcContext rpcContext, Video video, String notice, boolean forceSend,
                   String linkFacking, int errorId);

	/**
	 * Extends sendError with the current video and audio bitrates, segment URLs, an error message,
	 * the playback time in seconds and the content format.
	 */
	void sendErrorAdaptive(RpcContext rpcContext, Video video,
                           String noticeType, String url, int errorId, int currentVideoDevBitrate, int currentAudioDevBitrate, String videoSegmentUrl, String audioSegmentUrl, String error, long playbackTimeSec, String contentFormat);

	void sendAdvError(AdvProblemContext advProblemContext);

	void sendEnquedEvents();

	void sendWatchHistory(RpcContext rpcContext, Video video, int fromStart, int duration, int watchId);
}
