/*
 * Lists the ways a user can log in or join, each with a lowercase string token. getToken returns a
 * constant's token. fromToken reverses the mapping with a linear scan over values() and exact,
 * case-sensitive matching. An unknown or null token maps to null, and getDefault likewise returns
 * null.
 */
package ru.valvonex.models.user;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum LoginJoinType implements TokenizedEnum<LoginJoinType> {

    IVI("ivi"),
    MSISDN("msisdn"),
    VERIMATRIX("verimatrix"),
    FACEBOOK("facebook"),
    VKONTAKTE("vkontakte"),
    TWITTER("twitter"),
    MAILRU("mailru"),
    YANDEX("yandex"),
    ODNOKLASSNIKI("odnoklassniki"),
    GOOGLEPLUS("googleplus");

    private static final String TOKEN_IVI = "ivi";
    private static final String TOKEN_MSISDN = "msisdn";
    private static final String TOKEN_VERIMATRIX = "verimatrix";
    private static final String TOKEN_FACEBOOK = "facebook";
    private static final String TOKEN_VKONTAKTE = "vkontakte";
    private static final String TOKEN_TWITTER = "twitter";
    private static final String TOKEN_MAILRU = "mailru";
    private static final String TOKEN_YANDEX = "yandex";
    private static final String TOKEN_ODNOKLASSNIKI = "odnoklassniki";
    private static final String TOKEN_GOOGLEPLUS = "googleplus";

    /**
     * Set once per constant by the constructor; this is the same string that getToken returns and
     * that fromToken compares against.
     */
    public final String Token;

    LoginJoinType(final String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public LoginJoinType getDefault() {
        // Returns null, so this enum names no default constant.
        return null;
    }

    /**
     * Example: "vkontakte" gives VKONTAKTE, but "VKontakte" gives null because equals is
     * case-sensitive. A null token returns null without scanning.
     */
    public static LoginJoinType fromToken(String token) {
        if (token != null) {
            final LoginJoinType[] values = values();
            for (final LoginJoinType value : values) {
                if (value.Token.equals(token)) {
                    return value;
                }
            }
        }
        return null;
    }
}
