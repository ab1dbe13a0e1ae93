/*
 * Callback interface through which the player reports its life cycle and playback progress to the
 * embedding app. Every callback receives the player that raised it, so a listener attached to
 * several players can tell them apart.
 */
package ru.valvonex.sdk;

/**
 * Player events for the embedding app. Positions and durations are in ms.
 */
public interface IviPlayerListener {

    void onStart(IviPlayer player);

    void onSplashShowed(IviPlayer player);

    void onSplashHid(IviPlayer player);

    void onStartBuffering(IviPlayer player);

    void onEndBuffering(IviPlayer player);

    void onBuffering(IviPlayer player, int percent);

    void onPause(IviPlayer player);

    void onResume(IviPlayer player);

    void onSeek(IviPlayer player, int position);

    void onStop(IviPlayer player, boolean isCompleted);

    void onTick(IviPlayer player, int position);

    void onTimedText(IviPlayer player, int position, CharSequence text);

    void onError(IviPlayer player, IviPlayerError error);
}
