package ru.valvonex.player.view;

public interface ISplashController {

    void showSplash();

    void hideSplash();

    boolean isShowing();

    void setMaxMinShowingTime(long maxShowingTime, long minShowingTime);

    /**
     * The task runs once the splash is hidden, or at once when it is not shown.
     */
    void addAfterHideSplashTask(Runnable task);
}
