package ru.valvonex.player.timedtext;

/**
 * Parsed subtitles: the text shown at a position in ms, or null.
 */
public interface TimedText {

    CharSequence getAt(long position);
}
