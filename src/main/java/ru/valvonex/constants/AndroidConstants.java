package ru.valvonex.constants;

public final class AndroidConstants {

    /**
     * User-Agent of the SDK's own HTTP requests.
     */
    public static final String USER_AGENT = "MovieAndroid";
}
