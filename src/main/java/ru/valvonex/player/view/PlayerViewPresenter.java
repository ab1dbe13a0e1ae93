/*
 * Extends the generic presenter contract bound to IPlayerView with handlers for player buttons,
 * seeking, layout clicks, sharing and closing by the user.
 */
package ru.valvonex.player.view;

public interface PlayerViewPresenter extends ViewPresenter<IPlayerView> {
    void onPlayNextButton();

    void onRewindButton();

    void onFastForwardButton();

    void onPlayPauseButton();

    void onExitPlayerButton();

    void onSkipAdvButton();

    void onGoToAdvOwnerButton();

    void onSeekProgress(int progress);

    void onSeekTo(int progress);

    void onCloseByUser();

    void onLayoutClick(String layoutName);

    void onShareButton();

    void showIviPlusButtonIfNeeded();
}
