/*
 * Undoes Java-style backslash escapes in one left-to-right pass that copies plain characters and
 * replaces each recognised escape with the character it stands for. parseHex checks the four
 * digits of a unicode escape before they are parsed. Text without a backslash is returned as the
 * same object.
 */
package ru.valvonex.utils.translator;

public final class TranslatorUtils {

    /**
     * Turns Java escapes back into characters: \\uXXXX, \n, \t, \r, \b, \f, \', \", \\ and octal
     * \0 to \377. An unknown or cut escape is kept as it is; null stays null.
     */
    public static String unescapeJava(final String text) {
        // This fast path returns the input instance itself, with no copy.
        if (text == null || text.indexOf('\\') < 0) {
            return text;
        }
        final int length = text.length();
        final StringBuilder builder = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            final char c = text.charAt(i);
            // A backslash that is the last character has nothing to escape and is copied as is.
            if (c != '\\' || i + 1 >= length) {
                builder.append(c);
                i++;
                continue;
            }
            final char next = text.charAt(i + 1);
            switch (next) {
                case 'n': builder.append('\n'); i += 2; break;
                case 't': builder.append('\t'); i += 2; break;
                case 'r': builder.append('\r'); i += 2; break;
                case 'b': builder.append('\b'); i += 2; break;
                case 'f': builder.append('\f'); i += 2; break;
                case '\'':
                case '"':
                case '\\': builder.append(next); i += 2; break;
                case 'u': {
                    // \\uuuu0041 is also a legal form of one escape.
                    int start = i + 1;
                    while (start < length && text.charAt(start) == 'u') {
                        start++;
                    }
                    // With fewer than four characters left, or a non-hex digit, code is -1. Only
                    // the backslash is copied then, and the 'u' and what follows it come through
                    // as plain text.
                    final int code = start + 4 <= length ? parseHex(text.substring(start, start + 4)) : -1;
                    if (code >= 0) {
                        builder.append((char) code);
                        i = start + 4;
                    } else {
                        builder.append(c);
                        i++;
                    }
                    break;
                }
                default:
                    if (next >= '0' && next <= '7') {
                        // Up to three octal digits, at most \377.
                        int end = i + 2;
                        // A first digit from 0 to 3 allows three digits and one from 4 to 7 only
                        // two, so the value never passes 255. For example, "\477" reads "47" as 39
                        // and then copies '7' as plain text.
                        final int maxEnd = next <= '3' ? i + 4 : i + 3;
                        while (end < length && end < maxEnd && text.charAt(end) >= '0' && text.charAt(end) <= '7') {
                            end++;
                        }
                        // The substring always holds one to three octal digits, since next itself
                        // is one, so parseInt cannot fail here.
                        builder.append((char) Integer.parseInt(text.substring(i + 1, end), 8));
                        i = end;
                    } else {
                        builder.append(c);
                        i++;
                    }
            }
        }
        return builder.toString();
    }

    /**
     * Checking every character first rejects a sign such as "+041", which Integer.parseInt would
     * accept, and avoids a NumberFormatException. Four hex digits give 0 to 65535, which always
     * fits in a char.
     */
    private static int parseHex(final String digits) {
        for (int i = 0; i < digits.length(); i++) {
            if (Character.digit(digits.charAt(i), 16) < 0) {
                return -1;
            }
        }
        return Integer.parseInt(digits, 16);
    }
}
