/*
 * On a resume command outside an advert stage, queues a controller task that may start the current
 * pauseroll's advert block before content continues. mCurrentPauseroll walks forward through
 * mPauserolls, advancing after a block is started or when the current pauseroll reports empty.
 */
package ru.valvonex.player.session;

import ru.valvonex.logging.L;
import ru.valvonex.models.adv.AdvList;
import ru.valvonex.player.adapter.MediaAdapterController;

class ResumeCommandHandler implements MediaAdapterController.OnResumeCommandListener {

    final PlaybackSessionController controller;

    ResumeCommandHandler(PlaybackSessionController controller) {
        this.controller = controller;
    }

    @Override
    public void onResumeCommand() {
        L.l2();
        controller.enque(() -> {
            if (this == controller.mOnResumeCommandListener
                    && !controller.getSessionStage().isAdvStage()) {
                if (controller.mPauserolls != null && controller.mCurrentPauseroll < controller.mPauserolls.length) {
                    // A started pauseroll that is not empty leaves the index where it is; a
                    // started one that is empty falls to the branch below and is skipped.
                    if (!controller.mPauserolls[controller.mCurrentPauseroll].isEmpty() && !controller.mPauserolls[controller.mCurrentPauseroll].isStarted()) {
                        AdvList advList = controller.mPauserolls[controller.mCurrentPauseroll].getAdvList();
                        // A loaded list with no adverts has nothing to play; the index moves on
                        // only if the pauseroll reports empty, otherwise the same one is checked
                        // on the next resume.
                        if (advList != null && advList.advs.length <= 0) {
                            if (controller.mPauserolls[controller.mCurrentPauseroll].isEmpty()) {
                                ++controller.mCurrentPauseroll;
                            }

                            return;
                        }

                        // A null list also reaches here. The position is divided by 1000, e.g.
                        // 75400 becomes 75.
                        controller.pauseContentAndStartAdvBlock(controller.mMediaPlayer.getCurrentPosition() / 1000, controller.mPauserolls[controller.mCurrentPauseroll]);
                        ++controller.mCurrentPauseroll;
                    } else if (controller.mPauserolls[controller.mCurrentPauseroll].isEmpty()) {
                        ++controller.mCurrentPauseroll;
                    }
                }
            }
        });
    }
}
