/*
 * Base for media formats: it derives a quality from the format name and records a DRM flag. It
 * also offers static name checks that ask the concrete formats' own name registries. Its
 * constructor runs first inside each subclass constructor, so a name must be non-empty and must
 * map to a ContentQuality before the subclass registers itself. Each isX helper passes the name to
 * one or two subclass lookups and reports whether any of them matched.
 */
package ru.valvonex.models.format;

import ru.valvonex.utils.Assert;

public abstract class MediaFormat extends ContentFormat {

    public final ContentQuality Quality;
    public final boolean IsDrm;

    protected MediaFormat(ContentType type, String name, boolean isDrm) {
        super(type, name);

        // Null or empty names fail here, before the quality lookup runs; Subtitles passes a null
        // name but extends ContentFormat directly, so it never reaches this check.
        Assert.assertFalse(name == null || name.length() == 0);

        Quality = ContentQuality.fromFormatName(name);
        Assert.assertNotNull(Quality);

        IsDrm = isDrm;
    }

    public static MediaFormat fromName(String name) {
        final ContentFormat format = ContentFormat.fromName(name);
        // Returns null both for unknown names and for names that resolve to a format that is not a
        // media format, such as a Subtitles instance.
        return format instanceof MediaFormat ? (MediaFormat) format : null;
    }

    public boolean isUhd() {
        return isUhd(Quality.getFrameSize());
    }

    public static boolean isDrm(String name) {
        MediaFormat format = fromName(name);
        return (format != null) && format.IsDrm;
    }

    public static boolean isMp4(String name) {
        return (Mp4.fromName(name) != null);
    }

    public static boolean isHls(String name) {
        return (Hls.fromName(name) != null);
    }

    public static boolean isHlsAes(String name) {
        return (HlsAes.fromName(name) != null);
    }

    public static boolean isHlsVcas(String name) {
        return (HlsVcas.fromName(name) != null);
    }

    public static boolean isWidevine(String name) {
        return (Widevine.fromName(name) != null);
    }

    public static boolean isWidevineAdaptive(String name) {
        return (WidevineAdaptive.fromName(name) != null);
    }

    public static boolean isDashHevc(String name) {
        return (DashHevc.fromName(name) != null);
    }

    /**
     * Matches a name held in either the plain or the adaptive DASH Widevine registry.
     */
    public static boolean isDashWidevine(String name) {
        return (DashWidevine.fromName(name) != null ||
                DashWidevineAdaptive.fromName(name) != null);
    }

    public static boolean isDashPlayready(String name) {
        return (DashPlayready.fromName(name) != null);
    }

    /**
     * The comparison is strict, so a value equal to the 1080 frame size is not UHD and only larger
     * values are.
     */
    public static boolean isUhd(int width) {
        return (width > ContentQuality.HD_1080.getFrameSize());
    }

    /**
     * Matches either the plain DASH adaptive registry or the DASH Widevine adaptive one.
     */
    public static boolean isAdaptive(String name) {
        return (DashAdaptive.fromName(name) != null ||
                DashWidevineAdaptive.fromName(name) != null);
    }

}
