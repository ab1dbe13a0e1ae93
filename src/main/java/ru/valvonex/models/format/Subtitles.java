/*
 * Two subtitle formats that carry only a content type and no name. fromName searches the shared
 * ContentFormat registry and returns a result only when it is a Subtitles.
 */
package ru.valvonex.models.format;

public final class Subtitles extends ContentFormat {

    public final static Subtitles SRT = new Subtitles(ContentFormat.ContentType.SRT);

    public final static Subtitles WEBVTT = new Subtitles(ContentFormat.ContentType.WEBVTT);

    protected Subtitles(ContentType type) {
        super(type, null);
    }

    public static Subtitles fromName(String name) {
        final ContentFormat format = ContentFormat.fromName(name);
        return format instanceof Subtitles ? (Subtitles) format : null;
    }

}
