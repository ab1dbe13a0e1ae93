/*
 * On a pause command, queues a controller task that starts loading adverts for the current
 * pauseroll during the content stage if its list is not yet loaded, then reports the pause to
 * statistics.
 */
package ru.valvonex.player.session;

import ru.valvonex.logging.L;
import ru.valvonex.player.adapter.MediaAdapterController;

class PauseCommandHandler implements MediaAdapterController.OnPauseCommandListener {

    final PlaybackSessionController controller;

    PauseCommandHandler(PlaybackSessionController controller) {
        this.controller = controller;
    }

    @Override
    public void onPauseCommand() {
        controller.enque(() -> {
            if (this == controller.mOnPauseCommandListener) {
                L.l2();
                L.e("current thread = ", Thread.currentThread().getName());
                // The bounds check covers a null array and an index already moved past the last
                // pauseroll; a non-null advert list means loading already happened and is skipped.
                if (controller.mPauserolls != null && controller.mCurrentPauseroll < controller.mPauserolls.length
                        && controller.mPauserolls[controller.mCurrentPauseroll].getAdvList() == null) {
                    if (controller.mSessionStage.isContentStage()) {
                        controller.mPauserolls[controller.mCurrentPauseroll].loadAdv();
                    }
                }

                // Sent on every pause this handler still owns, whether or not an advert load was
                // started.
                controller.mStatistics.sendVideoPause(controller.mVideoFull);
            }
        });
    }
}
