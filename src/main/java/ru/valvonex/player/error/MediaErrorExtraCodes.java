/*
 * Names negative error extra codes: media errors from -1000 to -1011, DRM errors from -2000 to
 * -2011, a DRM vendor range and a codec range. isMediaCodecErrorExtra tests the codec range, and
 * the MediaErrorExtras enum pairs each listed code with a readable text. The codec range and
 * MEDIA_ERROR_SYSTEM have no enum entry, so a codec code is recognized only through the range
 * test.
 */
package ru.valvonex.player.error;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MediaErrorExtraCodes {

    private static final int ERROR_END_OF_STREAM = -1011;
    private static final int ERROR_UNSUPPORTED = -1010;
    private static final int ERROR_BUFFER_TOO_SMALL = -1009;
    private static final int ERROR_OUT_OF_RANGE = -1008;
    private static final int ERROR_MALFORMED = -1007;
    private static final int ERROR_CONNECTION_LOST = -1005;
    private static final int ERROR_IO = -1004;
    private static final int ERROR_CANNOT_CONNECT = -1003;
    private static final int ERROR_UNKNOWN_HOST = -1002;
    private static final int ERROR_NOT_CONNECTED = -1001;
    private static final int ERROR_ALREADY_CONNECTED = -1000;

    // Vendor range bounds, inclusive from -2999 up to -2500; both bounds also appear as enum
    // entries.
    private static final int ERROR_DRM_VENDOR_MAX = -2500;
    private static final int ERROR_DRM_VENDOR_MIN = -2999;

    /**
     * DRM errors.
     */
    private static final int ERROR_DRM_UNKNOWN = -2000;
    private static final int ERROR_DRM_NO_LICENSE = -2001;
    private static final int ERROR_DRM_LICENSE_EXPIRED = -2002;
    private static final int ERROR_DRM_SESSION_NOT_OPENED = -2003;
    private static final int ERROR_DRM_DECRYPT_UNIT_NOT_INITIALIZED = -2004;
    private static final int ERROR_DRM_DECRYPT = -2005;
    private static final int ERROR_DRM_CANNOT_HANDLE = -2006;
    private static final int ERROR_DRM_TAMPER_DETECTED = -2007;
    private static final int ERROR_DRM_NOT_PROVISIONED = -2008;
    private static final int ERROR_DRM_DEVICE_REVOKED = -2009;
    // Codec range bounds used by isMediaCodecErrorExtra; MIN is the smaller, more negative value.
    private static final int ERROR_CODEC_MIN = -2147479552;
    private static final int ERROR_CODEC_MAX = -1878982657;
    private static final int ERROR_DRM_RESOURCE_BUSY = -2010;
    private static final int ERROR_DRM_INSUFFICIENT_OUTPUT_PROTECTION = -2011;
    // Alias for -2011, so two enum entries below carry the same ExtraCode.
    private static final int ERROR_DRM_LAST_USED_ERRORCODE = ERROR_DRM_INSUFFICIENT_OUTPUT_PROTECTION;


    // Base values the code ranges above start from: -1000 for media errors, -2000 for DRM errors.
    private static final int MEDIA_ERROR_BASE = -1000;
    private static final int DRM_ERROR_BASE = -2000;
    public static final int MEDIA_ERROR_SYSTEM = -2147483648;

    // Inclusive range test. Example: -2000 is greater than ERROR_CODEC_MAX (-1878982657) and gives
    // false; MEDIA_ERROR_SYSTEM, -2147483648, is below ERROR_CODEC_MIN (-2147479552) and also
    // gives false; -2000000000 lies between them and gives true.
    public static final boolean isMediaCodecErrorExtra(int extra){
        return extra >= ERROR_CODEC_MIN && extra <= ERROR_CODEC_MAX;
    }

    // Each entry pairs a code with its text; the declaration order does not follow the numeric
    // order of the codes.
    public enum MediaErrorExtras {
        MEDIA_ERROR_END_OF_STREAM(ERROR_END_OF_STREAM,"ERROR_END_OF_STREAM"),
        MEDIA_ERROR_UNSUPPORTED(ERROR_UNSUPPORTED,"ERROR_UNSUPPORTED"),

        MEDIA_ERROR_BUFFER_TOO_SMALL(ERROR_BUFFER_TOO_SMALL,"ERROR_BUFFER_TOO_SMALL"),
        MEDIA_ERROR_OUT_OF_RANGE(ERROR_OUT_OF_RANGE,"ERROR_OUT_OF_RANGE"),
        MEDIA_ERROR_MALFORMED(ERROR_MALFORMED,"ERROR_MALFORMED"),
        MEDIA_ERROR_CONNECTION_LOST(ERROR_CONNECTION_LOST,"ERROR_CONNECTION_LOST"),
        MEDIA_ERROR_IO(ERROR_IO,"ERROR_IO"),
        MEDIA_ERROR_CANNOT_CONNECT(ERROR_CANNOT_CONNECT,"ERROR_CANNOT_CONNECT"),
        MEDIA_ERROR_UNKNOWN_HOST(ERROR_UNKNOWN_HOST,"ERROR_UNKNOWN_HOST"),
        MEDIA_ERROR_NOT_CONNECTED(ERROR_NOT_CONNECTED,"ERROR_NOT_CONNECTED"),
        MEDIA_ERROR_ALREADY_CONNECTED(ERROR_ALREADY_CONNECTED,"ERROR_ALREADY_CONNECTED"),
        MEDIA_ERROR_DRM_VENDOR_MIN(ERROR_DRM_VENDOR_MIN,"ERROR_DRM_VENDOR_MIN"),
        MEDIA_ERROR_DRM_VENDOR_MAX(ERROR_DRM_VENDOR_MAX,"ERROR_DRM_VENDOR_MAX"),
        /**
         * Shares -2011 with the next entry, so a search by code would return whichever of the two
         * it reaches first.
         */
        MEDIA_ERROR_DRM_LAST_USED_ERRORCODE(ERROR_DRM_LAST_USED_ERRORCODE,"ERROR_DRM_LAST_USED_ERRORCODE"),
        MEDIA_ERROR_DRM_INSUFFICIENT_OUTPUT_PROTECTION(ERROR_DRM_INSUFFICIENT_OUTPUT_PROTECTION,"ERROR_DRM_INSUFFICIENT_OUTPUT_PROTECTION"),
        MEDIA_ERROR_DRM_RESOURCE_BUSY(ERROR_DRM_RESOURCE_BUSY,"ERROR_DRM_RESOURCE_BUSY"),
        MEDIA_ERROR_DRM_DEVICE_REVOKED(ERROR_DRM_DEVICE_REVOKED,"ERROR_DRM_DEVICE_REVOKED"),
        MEDIA_ERROR_DRM_NOT_PROVISIONED(ERROR_DRM_NOT_PROVISIONED,"ERROR_DRM_NOT_PROVISIONED"),
        MEDIA_ERROR_DRM_TAMPER_DETECTED(ERROR_DRM_TAMPER_DETECTED,"ERROR_DRM_TAMPER_DETECTED"),
        MEDIA_ERROR_DRM_CANNOT_HANDLE(ERROR_DRM_CANNOT_HANDLE,"ERROR_DRM_CANNOT_HANDLE"),
        MEDIA_ERROR_DRM_DECRYPT(ERROR_DRM_DECRYPT,"ERROR_DRM_DECRYPT"),
        MEDIA_ERROR_DRM_DECRYPT_UNIT_NOT_INITIALIZED(ERROR_DRM_DECRYPT_UNIT_NOT_INITIALIZED,"ERROR_DRM_DECRYPT_UNIT_NOT_INITIALIZED"),
        MEDIA_ERROR_DRM_SESSION_NOT_OPENED(ERROR_DRM_SESSION_NOT_OPENED,"ERROR_DRM_SESSION_NOT_OPENED"),
        MEDIA_ERROR_DRM_LICENSE_EXPIRED(ERROR_DRM_LICENSE_EXPIRED,"ERROR_DRM_LICENSE_EXPIRED"),
        MEDIA_ERROR_DRM_NO_LICENSE(ERROR_DRM_NO_LICENSE,"ERROR_DRM_NO_LICENSE"),
        MEDIA_ERROR_DRM_UNKNOWN(ERROR_DRM_UNKNOWN,"ERROR_DRM_UNKNOWN");

        /**
         * The raw numeric code, with ErrorText as its readable label.
         */
        public final int ExtraCode;
        public final String ErrorText;

        MediaErrorExtras(final int errorExtraCode, final String errorText) {
            ExtraCode = errorExtraCode;
            ErrorText = errorText;
        }
    }
}
