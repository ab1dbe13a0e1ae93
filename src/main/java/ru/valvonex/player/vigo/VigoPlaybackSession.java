package ru.valvonex.player.vigo;

/**
 * Playback events of one session for the Vigo quality service. Positions are in ms.
 */
public interface VigoPlaybackSession {

    void play(int position);

    void play();

    void stop(int position);

    void stop();

    void pause(int position);

    void resume();

    void seekTo(int position);

    void startBuffering();

    void endBuffering();

    void setBufferPercentage(int percent);
}
