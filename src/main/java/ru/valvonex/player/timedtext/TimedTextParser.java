package ru.valvonex.player.timedtext;

import java.io.InputStream;

/**
 * Null when the stream cannot be read or parsed.
 */
public interface TimedTextParser {

    TimedText parse(InputStream inputStream);
}
