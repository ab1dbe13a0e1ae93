/*
 * Builds a notify request with three blocks. The content block holds the session id, quality
 * ordinal, bitrate and duration. The event block holds the sequence number, event type name and
 * position. The stats block holds the buffer percentage, the buffering flag, and the buffering
 * count and last time. All values are fixed at construction, so one builder describes exactly one
 * event. The base class adds the network block.
 */
package ru.valvonex.player.vigo;

import org.json.JSONException;
import org.json.JSONObject;

import ru.valvonex.models.vigo.VigoEventType;
import ru.valvonex.models.vigo.VigoQuality;

/**
 * Reports one playback event of a session. Duration and position are in seconds, the buffering
 * time in ms. Quality or bitrate, buffering count and time are sent only when given.
 */
public class NotifyVigoRequestBuilder extends VigoRequestBuilder {

    private final int mSessionId;
    private final int mSequence;
    /**
     * Quality and bitrate are independent: each is written only when non-null, so both, either or
     * neither may appear.
     */
    private final VigoQuality mQuality;
    private final Integer mBitrate;
    private final float mDuration;
    private final float mPosition;
    private final VigoEventType mEventType;
    private final int mBufferPercentage;
    private final boolean mIsBuffering;
    /**
     * Boxed so that null can mean not reported. A null value leaves its key out of the stats
     * block.
     */
    private final Integer mBufferingCount;
    private final Long mLastBufferingTime;

    public NotifyVigoRequestBuilder(VigoParamsEncoder paramsEncoder, int sessionId, int sequence, VigoQuality quality, Integer bitrate,
                                    float duration, float position, VigoEventType eventType, int bufferPercentage, boolean isBuffering,
                                    Integer bufferingCount, Long lastBufferingTime) {
        super(paramsEncoder);
        mSessionId = sessionId;
        mSequence = sequence;
        mQuality = quality;
        mBitrate = bitrate;
        mDuration = duration;
        mPosition = position;
        mEventType = eventType;
        mBufferPercentage = bufferPercentage;
        mIsBuffering = isBuffering;
        mBufferingCount = bufferingCount;
        mLastBufferingTime = lastBufferingTime;
    }

    @Override
    protected String getMethod() {
        return "notify";
    }

    @Override
    protected JSONObject getContentParams() throws JSONException {
        final JSONObject params = new JSONObject();
        params.put("session", mSessionId);
        // Quality is sent as the ordinal of VigoQuality, so the order of its constants is part of
        // the request.
        if (mQuality != null) {
            params.put("quality", mQuality.ordinal());
        }
        if (mBitrate != null) {
            params.put("bitrate", mBitrate.intValue());
        }
        params.put("duration", mDuration);
        return params;
    }

    @Override
    protected JSONObject getEventParams() throws JSONException {
        // The type is sent as the event type's toString(). A null mEventType throws
        // NullPointerException here, which build passes on to its caller.
        return new JSONObject()
                .put("sequence", mSequence)
                .put("type", mEventType.toString())
                .put("position", mPosition);
    }

    /**
     * With 40 percent, a count of 2 and a last time of 1500, this gives buffer_percentage 40,
     * buffering, buffering_count 2 and buffering_time 1500. With both boxed values null, only the
     * first two keys appear.
     */
    @Override
    protected JSONObject getStatsParams() throws JSONException {
        final JSONObject params = new JSONObject();
        params.put("buffer_percentage", mBufferPercentage);
        params.put("buffering", mIsBuffering);
        if (mBufferingCount != null) {
            params.put("buffering_count", mBufferingCount.intValue());
        }
        if (mLastBufferingTime != null) {
            params.put("buffering_time", mLastBufferingTime.longValue());
        }
        return params;
    }
}
