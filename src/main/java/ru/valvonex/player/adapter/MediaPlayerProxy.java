package ru.valvonex.player.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import ru.valvonex.player.adapter.adaptermodel.PlayerContentData;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.session.PlaybackSessionController;

/**
 * Playback facade used by the UI. It extends MediaPositionProvider and groups the callback
 * interfaces the proxy reports through. Each listener receives the proxy that raised the event.
 * OnErrorListener is the only one whose player argument may be null, so handlers there must check
 * it before use. Errors have two paths: OnErrorListener gets a type code plus the PlayerError and
 * reports whether it handled it, while OnEventErrorListener gets the PlayerError with optional
 * extra parameters and a debug message. Preparation has two events: OnStartPreparingListener fires
 * with the seek position before loading, and OnPreparedListener fires with the media length once
 * the source is ready. PlaybackListener.onStop carries a force flag that is true when a new
 * video's play() ends the current session. init() must be given the content data before any
 * start() call.
 */
public interface MediaPlayerProxy extends MediaPositionProvider {
    /**
     * Interface defining an callback to be invoked when playback of
     * a media source has completed.
     */
    interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached
         * during playback.
         *
         * @param player the proxy that encountered no error
         */
        void onCompletion(@NonNull MediaPlayerProxy player, int length);
    }

    /**
     * Interface definition for a callback to be invoked when playback happening.
     */
    interface PlaybackListener {
        /**
         * Called when start playback.
         *
         * @param player   the proxy that encountered no error
         * @param position video position of start
         * @param mode     playback mode
         * @param length   video full length of session start
         */
        void onPlay(@NonNull MediaPlayerProxy player, int position, int mode, int length);

        /**
         * Called when pause playback.
         *
         * @param player   the proxy that encountered no error
         * @param position video position of starting pause
         * @param mode     playback mode
         */
        void onPause(@NonNull MediaPlayerProxy player, int position, int mode);

        /**
         * Called when resume playback.
         *
         * @param player   the proxy that encountered no error
         * @param position video position of starting pause
         * @param mode     playback mode
         */
        void onResume(@NonNull MediaPlayerProxy player, int position, int mode);

        /**
         * Called when session end for any reason.
         *
         * @param player   the proxy that encountered no error
         * @param position video position of session finish
         * @param mode     playback mode
         * @param force    true: force finish for invoked play() for new video.
         */
        void onStop(@NonNull MediaPlayerProxy player, int position, int mode, boolean force);
    }

    /**
     * Interface definition for a callback to be invoked when we encounter occurs.
     */
    interface BufferingListener {
        /**
         * Called when we started buffering.
         *
         * @param player   the proxy that encountered no error
         * @param position position
         */
        void onBufferingStart(@NonNull MediaPlayerProxy player, int position);

        /**
         * Called when we stop buffering.
         *
         * @param player   the proxy that encountered no error
         * @param position position
         */
        void onBufferingEnd(@NonNull MediaPlayerProxy player, int position);
    }

    /**
     * Interface definition for a callback to be invoked when seek complete.
     */
    interface SeekListener {
        /**
         * Called when we stop seeking.
         *
         * @param player      the proxy that encountered no error
         * @param fingerdown  position
         * @param fingerrease release position
         */
        void onSeekStart(@NonNull MediaPlayerProxy player, int fingerdown, int fingerrease);

        /**
         * Called when we stop seeking.
         *
         * @param player   the proxy that encountered no error
         * @param position position
         */
        void onSeekComplete(@NonNull MediaPlayerProxy player, int position, int buffering);
    }

    /**
     * Interface definition for a callback to be invoked when error happening.
     */
    interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param player the proxy that encountered the error
         * @param what   the type of error that has occurred.
         * @param error  original error description
         * @return True if the method handle error
         */
        boolean onError(@Nullable MediaPlayerProxy player, int what, @NonNull PlayerError error);
    }

    /**
     * Interface definition for a callback to be invoked when prepared media source.
     */
    interface OnPreparedListener {
        /**
         * Called when the media source is ready for playback.
         *
         * @param player the proxy that is ready for playback
         * @param length Media length
         */
        void onPrepared(@NonNull MediaPlayerProxy player, int length);
    }

    /**
     * Interface definition for a callback to be invoked when proxy start prepare media source.
     */
    interface OnStartPreparingListener {
        /**
         * Called when the media source is ready for playback.
         *
         * @param player  the proxy that is ready for playback
         * @param seekPos seek steek position
         */
        void onStartPreparing(@NonNull MediaPlayerProxy player, int seekPos);
    }

    /**
     * Interface definition for a callback to be invoked when any errors happen.
     */
    interface OnEventErrorListener {
        /**
         * Occurs when any errors happen
         *
         * @param error              code of error
         * @param additional         additional params
         * @param underlyingErrorMsg underlying error description, if's it want for debug
         */
        void onEventError(@NonNull PlayerError error, @Nullable Map<String, String> additional, @Nullable String underlyingErrorMsg);
    }

    /**
     * Interface definition for a callback to be invoked when updates buffer.
     */
    interface OnBufferingUpdateListener {
        /**
         * The method is called to indicate the current buffering of the proxy data
         *
         * @param bufferedPercent Percent of buffered
         * @param fingerDown position of seek start, for other operations location = startLocation
         * @param mode mode of playback
         */
        void onBufferingUpdate(int bufferedPercent, int fingerDown, PlaybackSessionController.SessionStage mode, boolean isPlaying);
    }

    /**
     * Actually initialize proxy and set bright point.
     *
     * @param state      bunch of data with play options.
     * @param brightness brightness.
     */
    void init(final PlayerContentData state, final int brightness);

    /**
     * Width of the current video. For the MediaPlayer-based adapter, this value is taken after
     * prepare and on size changes.
     */
    int getVideoWidth();

    /**
     * Height of the current video, with the same timing as getVideoWidth().
     */
    int getVideoHeight();

    /**
     * Start playback.
     */
    void start();

    /**
     * Start or resume playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had
     * been stopped, or never started before, playback will start at the
     * beginning.
     */
    void start(final int startPosition);

    /**
     * Pauses playback. Call start() to resume.
     */
    void pause();

    /**
     * Seeks to specified time position. This method is called when user start seek
     */
    void seekTo(final int seconds);

    /**
     * Register a callback to be invoked when playback of
     * a media source has completed.
     */
    void setOnCompletionListener(OnCompletionListener listener);

    /**
     * Register a callback to be invoked when media source is ready
     * to be played.
     */
    void setOnPreparedListener(OnPreparedListener listener);

    /**
     * Register a callback to be invoked when proxy starts preparing.
     */
    void setOnStartPreparingListener(OnStartPreparingListener listener);

    /**
     * Register a callback to be invoked when any error occurs.
     */
    void setOnEventErrorListener(OnEventErrorListener listener);

    /**
     * Register a callback to be invoked when the buffer is updated.
     */
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * Register a callback to be invoked when an error occurs.
     */
    void setOnErrorListener(OnErrorListener listener);

    /**
     * Register a callback to be invoked when playback.
     */
    void setPlaybackListener(PlaybackListener listener);

    /**
     * Register a callback to be invoked when buffering period.
     */
    void setBufferingListener(BufferingListener listener);

    /**
     * Register a callback to be invoked when seek source is ready
     * to be paused.
     */
    void setSeekListener(SeekListener listener);

    /**
     * Stops playback after playback has been stopped or paused.
     */
    void stop();

    /**
     * Sets destroyed state to player.
     */
    void destroy();
}
