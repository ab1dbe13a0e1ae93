/*
 * Precompiled patterns plus helpers for checking e-mail strings and joining a match's captured
 * groups.
 */
package ru.valvonex.utils;

import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Matches "<person:" with one or more digits, ">", the shortest text, then "</person>".
     */
    public static final Pattern WEB_URL_PATTERN = Pattern.compile("<person:[0-9]{1,}>.*?</person>");
    public static final Pattern EMAIL_ADDRESS = Pattern
            .compile("[a-zA-Zа-яА-Я0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Zа-яА-Я0-9][a-zA-Zа-яА-Я0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Zа-яА-Я0-9][a-zA-Zа-яА-Я0-9\\-]{0,25}" +
                    ")+");

    /**
     * Проверяет корректность e-mail
     *
     * @param target строка
     * @return true, если переданная строка e-mail
     */
    public static boolean isEmailValid(CharSequence target) {

        return target != null && EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Склеивает все группы совпадения
     *
     * @param matchResult результат совпадения
     * @return склеенные группы
     */
    public static String concatGroups(MatchResult matchResult) {
        final StringBuilder builder = new StringBuilder();
        // Starting at 1 leaves out group 0, the whole match.
        for (int i = 1, k = matchResult.groupCount(); i <= k; i++) {
            String group = matchResult.group(i);
            System.err.println("Group(" + i + ") : " + group);
            // Groups that took no part come back null and are skipped: "(a)|(b)" on "b" gives "b".
            if (group != null) {
                builder.append(group);
            }
        }
        return builder.toString();
    }

}
