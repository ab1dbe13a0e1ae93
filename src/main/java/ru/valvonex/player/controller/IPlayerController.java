/*
 * Commands a view can send to a player controller: playback and seeking, ad handling, purchase
 * steps, sharing, reminders, and saving or restoring state through Bundles. PlayerController
 * receives an instance in its controller-connected message and passes it to presenters through
 * onControllerConnected.
 */
package ru.valvonex.player.controller;

import android.os.Bundle;
import android.view.SurfaceView;

import ru.valvonex.constants.GrootConstants;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.player.adv.MraidPlayer;
import ru.valvonex.player.model.InitData;

public interface IPlayerController {

    void onCurrentAdvClicked(String url);

    void setSurfaceView(SurfaceView surfaceView);

    void setMraidPlayer(MraidPlayer mraidPlayer);

    void playContent(int contentId, int unWatched, int finishTime, ShortContentInfo shortContentInfo, boolean fromStart);

    void playNext();

    void initContent(Bundle savedInstanceState, InitData initData);

    void processPurchaseBegin();

    void processPurchaseFailed();

    void processPurchaseEnd();

    void processPurchased(boolean showVideo, boolean hasOfflineFiles);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged();

    void onSeekProgress(int selectedTime);

    /**
     * attach and detach take a PlayerControllerDelegate, the interface declared alongside; a
     * caller detaches the same delegate object it attached.
     */
    void attach(PlayerControllerDelegate playerDelegate);

    void detach(PlayerControllerDelegate playerDelegate);

    void playOrPause();

    void finishPlayback();

    void restoreInstanceState(Bundle savedInstanceState);

    void seekTo(int selectedMSecs);

    void rewind();

    void fastForward();

    void goToCurrentAdvOwner();

    void skipAdv();

    void onAdvDialogCancel();

    void shareCurrentContent(int contentId, VersionInfo versionInfo);

    void setReminderForCurrentContent(int contentId, VersionInfo versionInfo);

    void buyIviPlus(int iviPlusId, VersionInfo versionInfo, GrootConstants.From grootFrom);
}
