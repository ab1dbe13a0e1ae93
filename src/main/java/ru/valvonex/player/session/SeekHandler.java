/*
 * Handles seek start and seek completion from the media player proxy, each inside a controller
 * task that runs only while this handler is still registered. Seek start moves the Vigo session to
 * the new position, or stops it when the token is rejected; completion realigns the stopwatch with
 * the player position and reports watch history.
 */
package ru.valvonex.player.session;

import android.support.annotation.NonNull;

import ru.valvonex.logging.L;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.vigo.VigoPlaybackSession;

class SeekHandler implements MediaPlayerProxy.SeekListener {

    final PlaybackSessionController controller;

    SeekHandler(PlaybackSessionController controller) {
        this.controller = controller;
    }

    @Override
    public void onSeekStart(@NonNull MediaPlayerProxy mediaPlayerProxy, int token, int position) {
        L.l2(position);
        controller.enque(() -> {
            if (this == controller.mSeekListener) {
                if (controller.isVigoAvailable(token)) {
                    VigoPlaybackSession vigoPlaybackSession = controller.getVigoPlaybackSession(mediaPlayerProxy);
                    vigoPlaybackSession.seekTo(position);
                } else {
                    controller.stopVigoPlaybackSession();
                }
            }
        });
    }

    @Override
    public void onSeekComplete(@NonNull MediaPlayerProxy mediaPlayerProxy, int token, int position) {
        L.l2(position);
        controller.enque(() -> {
            if (this == controller.mSeekListener) {
                int currPosition = mediaPlayerProxy.getCurrentPosition();

                // A stored duration of 0 is taken as unknown, so the player's duration is used,
                // divided by 1000 to seconds, e.g. 5400000 gives 5400.
                int contentDuration = controller.mVideoFull.duration == 0 ? mediaPlayerProxy.getDuration() / 1000
                        : controller.mVideoFull.duration;

                final long now = System.currentTimeMillis();
                // Correcting before reading elapsed time, with the same now for both, makes the
                // reported watched time match the post-seek position.
                controller.correctStopWatch(currPosition, now);
                controller.mStatistics.sendWatchHistory(controller.mRpcContext,
                        controller.mVideo, controller.mStopWatch.getElapsedTimeSecs(now),
                        contentDuration, currPosition / 1000);
            }
        });
    }
}
