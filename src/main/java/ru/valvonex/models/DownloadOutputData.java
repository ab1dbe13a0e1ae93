/*
 * Result of a download step: either the video with its full info, context and chosen quality, or
 * the video paired with an error.
 */
package ru.valvonex.models;

import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.models.rpc.RpcContext;

public class DownloadOutputData {
    public RpcContext rpcContext;
    public Video video;
    public VideoFull videoFull;
    /**
     * Stays null on the success constructor; callers can test it to tell success from failure.
     */
    public ErrorObject error = null;
    public ContentQuality quality;

    public DownloadOutputData(Video video, VideoFull videoFull, RpcContext rpcContext, ContentQuality quality) {
        this.video = video;
        this.videoFull = videoFull;
        this.rpcContext = rpcContext;
        this.quality = quality;
    }

    /**
     * Leaves videoFull, rpcContext and quality null.
     */
    public DownloadOutputData(Video video, ErrorObject error) {
        this.video = video;
        this.error = error;
    }
}
