package ru.valvonex.player.session;

import android.support.annotation.NonNull;

import ru.valvonex.logging.L;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.adv.AdvBlock;
import ru.valvonex.player.error.PlayerError;

/**
 * Completion listener that moves all completion handling onto the controller's queue.
 */
class PlaybackSessionController$10 implements MediaPlayerProxy.OnCompletionListener {
    final PlaybackSessionController this$0;

    PlaybackSessionController$10(PlaybackSessionController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onCompletion(@NonNull MediaPlayerProxy mediaPlayer, int token) {
        L.l2();
        // The same object is passed as both handler and listener, so the queued task can tell
        // whether this listener is still the current one.
        this.this$0.enque(PlaybackSessionController$10$$Lambda$1.lambdaFactory$(this, this));
    }

    static void _lambda$onCompletion$0(PlaybackSessionController$10 this$1, MediaPlayerProxy.OnCompletionListener onCompletionListener) {
        // ignore completions that belong to a replaced listener
        if (onCompletionListener == this$1.this$0.mOnCompletionListener) {
            this$1.this$0.mStopWatch.pause();
            L.l3("pause stopwatch", this$1.this$0.mStopWatch);
            // A completion resets the play-attempt count and sets the last error time to -1.
            this$1.this$0.mPlayAttemptCount = 0;
            this$1.this$0.mLastErrorTime = -1L;
            L.d(new Object[]{"current thread = ", Thread.currentThread().getName()});
            switch (this$1.this$0.mSessionStage) {
                case CONTENT:
                    AdvBlock postroll = this$1.this$0.mPostroll;
                    // The postroll plays only once: only when it exists and has not started yet.
                    boolean postrollNeedToShow = postroll != null && !postroll.isStarted();
                    int fileDurationSec;
                    if (postrollNeedToShow) {
                        postroll.setType(AdvBlockType.POSTROLL);
                        // Position goes in whole seconds, so milliseconds are truncated, e.g.
                        // 125999 ms becomes 125.
                        this$1.this$0.pauseContentAndStartAdvBlock(this$1.this$0.mMediaPlayer.getCurrentPosition() / 1000, postroll);
                        return;
                    } else if (this$1.this$0.isComplete()) {
                        this$1.this$0.onWatchEnd();
                        return;
                    } else {
                        // Completion came before the content is complete, so playback restarts
                        // instead of ending.
                        fileDurationSec = this$1.this$0.mMediaPlayer.getDuration() / 1000;
                        // Resume point in ms: if the start seek is past duration minus 10 s,
                        // restart 10 s before the end, e.g. 3600 s duration and 3595 s seek give
                        // 3590000; otherwise use the current playing second.
                        int positionMs = this$1.this$0.mStartSeekToTime > fileDurationSec - 10 ? (fileDurationSec - 10) * 1000 : this$1.this$0.mCurrentPlayingSec * 1000;
                        L.l4("onCompletion fired when not complete", positionMs, this$1.this$0.mStartSeekToTime, fileDurationSec);
                        // The player's position is saved before playback restarts and replaces it.
                        this$1.this$0.saveContentStoppedPosition(this$1.this$0.mMediaPlayer.getCurrentPosition());
                        // positionMs is converted back to seconds for the restart.
                        this$1.this$0.playContentInner(false, this$1.this$0.mMediaFile, this$1.this$0.mVideoUrl, this$1.this$0.mSubtitlesFile, positionMs / 1000);
                        // The early completion is also reported for statistics as a redirect-type
                        // error.
                        this$1.this$0.sendErrorForStatistic(this$1.this$0.mRpcContext, this$1.this$0.mVideoUrl, PlayerError.TYPE_REDIRECT.Text, 0);
                        return;
                    }
                case POSTROLL:
                    this$1.this$0.onWatchEnd();
                    return;
                // Completion in any other stage is ignored.
                default:
                    return;
            }
        }
    }
}
