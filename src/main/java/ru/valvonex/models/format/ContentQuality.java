/*
 * Maps the quality suffix at the end of a format name to a frame size, with AUTO as the only level
 * without a size. fromFormatName scans the levels in declaration order and returns the first whose
 * suffix ends the name, so the order of constants is part of the matching rules.
 */
package ru.valvonex.models.format;

public enum ContentQuality {
    AUTO(QualitySuffix.AUTO),
    ULTRA_HD_4K_DD(3840, 2160, QualitySuffix.ULTRA_HD_4K_DD),
    ULTRA_HD_4K(3840, 2160, QualitySuffix.ULTRA_HD_4K),
    HD_1080(1920, 1080, QualitySuffix.HD_1080),
    HD_720(1280, 720, QualitySuffix.HD_720, QualitySuffix.HD),
    SUPER_HIGH(1024, 576, QualitySuffix.SUPER_HIGH, QualitySuffix.SD), /* SUPER_HIGH - синоним SD */
    HIGH(768, 432, QualitySuffix.HIGH),
    LOW(512, 288, QualitySuffix.LOW);

    /** Ширина */
    public final int Width;

    /** Высота */
    public final int Height;
    private final String[] Suffixes;

    /**
     * Level without a size: Width and Height stay 0, so getFrameSize gives 0.
     */
    ContentQuality(String... suffixes) {
        Width = 0;
        Height = 0;
        // Guards against an explicit null array; with no suffixes getSuffix returns null.
        Suffixes = suffixes == null ? new String[0] : suffixes;
    }

    ContentQuality(int width, int height, String... suffixes) {
        Width = width;
        Height = height;
        Suffixes = suffixes == null ? new String[0] : suffixes;
    }

    public boolean isAuto() {
        return this == AUTO;
    }

    /**
     * Pixel count, e.g. 1920 × 1080 = 2073600 for HD_1080.
     */
    public int getFrameSize() {
        return Width * Height;
    }

    /**
     * Only the first suffix counts and it is lower-cased: HD_720 gives "hd720", SUPER_HIGH gives
     * "shq".
     */
    public String getSuffix() {
        return Suffixes.length > 0 ? Suffixes[0].toLowerCase() : null;
    }

    public static ContentQuality fromFormatName(String formatName) {
        if (formatName == null || formatName.length() == 0) {
            return null;
        }
        // Declaration order decides overlaps: "DASH-HEVC-DD-UHD" also ends with "UHD", so
        // ULTRA_HD_4K_DD must stay above ULTRA_HD_4K. Matching is case-sensitive, so
        // "HLS-NODRM-hi" gives HIGH while "HLS-NODRM-HI" gives null.
        for (ContentQuality contentQuality : values()) {
            for (String suffix : contentQuality.Suffixes) {
                if (formatName.endsWith(suffix)) {
                    return contentQuality;
                }
            }
        }
        return null;
    }

    public static final class QualitySuffix {
        public static final String HD = "HD";
        public static final String SD = "SD";
        public static final String LOW = "lo";
        public static final String HIGH = "hi";
        public static final String HD_1080 = "HD1080";
        public static final String HD_720 = "HD720";
        public static final String SUPER_HIGH = "SHQ";
        public static final String ULTRA_HD_4K = "UHD";
        public static final String ULTRA_HD_4K_DD = "DD-UHD";
        public static final String AUTO = "auto";
    }

}
