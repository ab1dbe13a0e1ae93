package ru.valvonex.utils;

import android.util.Base64;

public final class StringUtils {

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(final String first, final String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * The first length characters, or the whole text when it is shorter; null stays null.
     */
    public static String left(final String text, final int length) {
        return text == null || text.length() <= length ? text : text.substring(0, Math.max(length, 0));
    }

    /**
     * Removes emoji and other pictographs: code points outside the Basic Multilingual Plane and
     * the symbol blocks 0x2600-0x27BF.
     */
    public static String filterEmojis(final String text) {
        if (text == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            final int codePoint = text.codePointAt(i);
            final boolean isEmoji = Character.isSupplementaryCodePoint(codePoint)
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                    || codePoint == 0xFE0F;
            if (!isEmoji) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * Bytes stored as Base64 text; wrapBytes gives the text back.
     */
    public static String wrapBytes(final byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The bytes of a wrapBytes text; an empty text gives an empty array.
     */
    public static byte[] getBytes(final String wrapped) {
        return Base64.decode(wrapped, Base64.NO_WRAP);
    }
}
