package ru.valvonex.utils;

public final class ParseUtils {

    /**
     * Null when the text is null or not an int.
     */
    public static Integer tryParseInt(final String text) {
        if (text != null) {
            try {
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException ignore) {
            }
        }
        return null;
    }

    /**
     * Null when the text is null or not a number.
     */
    public static Float tryParseFloat(final String text) {
        if (text != null) {
            try {
                return Float.parseFloat(text.trim());
            } catch (NumberFormatException ignore) {
            }
        }
        return null;
    }

    public static float tryParseFloat(final String text, final float defaultValue) {
        final Float result = tryParseFloat(text);
        return result != null ? result : defaultValue;
    }
}
