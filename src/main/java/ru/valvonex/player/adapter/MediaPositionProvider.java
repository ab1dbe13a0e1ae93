package ru.valvonex.player.adapter;

/**
 * Position and duration of the current media, in milliseconds.
 */
public interface MediaPositionProvider {

    int getCurrentPosition();

    int getDuration();
}
