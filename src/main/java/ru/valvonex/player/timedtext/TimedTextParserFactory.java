package ru.valvonex.player.timedtext;

import ru.valvonex.models.format.Subtitles;

public class TimedTextParserFactory {

    /**
     * Only SRT has a parser; other formats give null.
     */
    public static TimedTextParser getParser(final Subtitles subtitles) {
        return subtitles == Subtitles.SRT ? new SrtParser() : null;
    }
}
