package ru.valvonex.utils;

public final class HexUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte.
     */
    public static String toHex(final byte... bytes) {
        final char[] result = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            result[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            result[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(result);
    }

    /**
     * Bytes of a hex text (either case, even length).
     *
     * @throws IllegalArgumentException for an odd length or a character that is not a hex digit.
     */
    public static byte[] toBytes(final CharSequence hex) {
        final int length = hex.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + length);
        }
        final byte[] result = new byte[length / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((digit(hex.charAt(i * 2)) << 4) | digit(hex.charAt(i * 2 + 1)));
        }
        return result;
    }

    private static int digit(final char c) {
        final int digit = Character.digit(c, 16);
        if (digit < 0) {
            throw new IllegalArgumentException("not a hex digit: " + c);
        }
        return digit;
    }
}
