/*
 * Enumerates navigation actions, each bound to a path-like token returned by getToken.
 * SUPPORTED_ACTIONS marks the subset the code accepts, and getDefault names INDEX as the fallback.
 */
package ru.valvonex.models;

import java.util.HashSet;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum Action implements TokenizedEnum<Action> {
    INDEX("/index"),
    CANCEL("/cancel"),
    MOVIE_FAVOURITE("/movie/favourite"),
    COMPILATION_FAVOURITE("/compilation/favourite"),
    MOVIE_OPEN("/movie/open"),
    COMPILATION_OPEN("/compilation/open"),
    COLLECTION_OPEN("/collection/open"),
    URL_OPEN("/url/open"),
    USER_OPEN("/user"),
    USER_BALANCE("/user/balance"),
    USER_SUBSCRIPTION("/user/subscription"),
    USER_CERTIFICATE("/user/certificate");

    /**
     * Contains every constant except CANCEL, so eleven of the twelve actions are listed here.
     */
    public final static HashSet<Action> SUPPORTED_ACTIONS = new HashSet<Action>() {{
        add(INDEX);
        add(COLLECTION_OPEN);
        add(MOVIE_FAVOURITE);
        add(COMPILATION_FAVOURITE);
        add(MOVIE_OPEN);
        add(COMPILATION_OPEN);
        add(URL_OPEN);
        add(USER_OPEN);
        add(USER_BALANCE);
        add(USER_SUBSCRIPTION);
        add(USER_CERTIFICATE);
    }};

    public final String Token;

    Action(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public Action getDefault() {
        return INDEX;
    }
}
