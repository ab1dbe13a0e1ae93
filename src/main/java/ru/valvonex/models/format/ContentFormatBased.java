package ru.valvonex.models.format;

/**
 * Something that has a content format: a format itself, or a file of that format.
 */
public interface ContentFormatBased {

    String getContentFormatName();

    /**
     * Null when the format name is not a registered ContentFormat.
     */
    ContentFormat getContentFormat();
}
