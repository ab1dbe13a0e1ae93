/*
 * On a seek request, queues a controller task that keeps the watched-time stopwatch consistent
 * with the playback position, then puts the controller into a waiting-for-seek state and notifies
 * its listener. Positions arrive in milliseconds, mContentPositionBeforeSeek and mStartSeekToTime
 * hold seconds, and mSeekPositionDelta accumulates seek jumps in milliseconds. A seek landing
 * within 5000 ms of the end ends the watch.
 */
package ru.valvonex.player.session;

import java.util.Arrays;

import ru.valvonex.logging.L;
import ru.valvonex.player.adapter.MediaAdapterController;
import ru.valvonex.utils.Assert;

class StartSeekingHandler implements MediaAdapterController.OnStartSeekingListener {

    final PlaybackSessionController controller;

    StartSeekingHandler(PlaybackSessionController controller) {
        this.controller = controller;
    }

    @Override
    public void onStartSeeking(int startPosition, int pendingPosition) {
        L.l2(startPosition, pendingPosition);
        controller.enque(() -> {
            if (this == controller.mOnStartSeekingListener) {
                L.l2(startPosition, pendingPosition);
                int correctedStartPosition = startPosition;

                // The stored position is in seconds, so it is scaled up. When it is known and the
                // reported start differs by over 3000 ms, it replaces the start, e.g. stored 60
                // against start 70000 is a 10000 gap, so 60000 is used.
                int lastContentPosition = controller.mContentPositionBeforeSeek * 1000;
                if (lastContentPosition > 0 && Math.abs(lastContentPosition - startPosition) > 3000) {
                    correctedStartPosition = lastContentPosition;
                    L.l4("wrong from position", startPosition, lastContentPosition);
                }

                controller.mSeekPositionDelta = controller.mSeekPositionDelta + (pendingPosition - correctedStartPosition);

                final long now = System.currentTimeMillis();
                final long currentStopwatchTime = controller.mStopWatch.getElapsedTime(now);
                // Pending position should equal seek jumps plus start offset plus watched time;
                // the remainder is drift, e.g. pending 90000, seek delta 30000, start delta 0,
                // elapsed 59000 gives 1000.
                final long precisePositionDelta = pendingPosition - controller.mSeekPositionDelta
                        - controller.mStartPositionDelta - currentStopwatchTime;
                // Drift up to 3000 ms is absorbed as a stopwatch correction; larger drift is added
                // to mSeekPositionDelta and logged as an error.
                if (Math.abs(precisePositionDelta) <= 3000) {
                    L.l5("positions delta after seek", precisePositionDelta,
                            controller.mSeekPositionDelta, controller.mStartPositionDelta, currentStopwatchTime,
                            startPosition, pendingPosition, correctedStartPosition, lastContentPosition,
                            controller.mContentPositionBeforeSeek);
                    controller.mStopWatch.addCorrection(precisePositionDelta, now);
                } else {
                    L.l7("precise correction failed ", precisePositionDelta, controller.mSeekPositionDelta);
                    controller.mSeekPositionDelta += precisePositionDelta;
                    final String error = Arrays.toString(new Object[]{"wrong position after seek ", precisePositionDelta,
                            controller.mSeekPositionDelta, controller.mStartPositionDelta, currentStopwatchTime,
                            startPosition, pendingPosition, correctedStartPosition, lastContentPosition,
                            controller.mContentPositionBeforeSeek});
                    L.l3(error);
                    if (!controller.mMediaPlayer.isNativeMediaPlayer()) {
                        Assert.assertFalse(error, true);
                    }
                }

                controller.mStartSeekToTime = pendingPosition / 1000;
                controller.mContentPositionBeforeSeek = pendingPosition / 1000;
                // The stopwatch stays paused while the controller waits for the seek to finish.
                controller.mStopWatch.pause();
                L.l3("pause stopwatch", controller.mStopWatch);
                controller.setWaitingForSeek(true);
                controller.setStartBufferingTime();
                if (controller.mControllerListener != null) {
                    controller.mControllerListener.onSeek(correctedStartPosition, pendingPosition);
                }

                int duration = controller.mMediaPlayer.getDuration();
                // E.g. duration 600000 and pending 596000 is past 595000, so watching ends.
                if (pendingPosition > duration - 5000) {
                    L.l4("ending after seek", duration, pendingPosition, duration - pendingPosition);
                    controller.onWatchEnd();
                }
            }
        });
    }
}
