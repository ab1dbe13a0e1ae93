/*
 * Every method has an empty body and no state is kept. Callers can therefore report to a
 * VigoPlaybackSession without checking whether reporting is on.
 */
package ru.valvonex.player.vigo;

/**
 * Stands in when Vigo is off: every event is dropped.
 */
public class FakeVigoPlaybackSession implements VigoPlaybackSession {

    @Override
    public void play(int position) {
    }

    @Override
    public void play() {
    }

    @Override
    public void stop(int position) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause(int position) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public void startBuffering() {
    }

    @Override
    public void endBuffering() {
    }

    @Override
    public void setBufferPercentage(int percent) {
    }
}
