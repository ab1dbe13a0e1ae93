/*
 * Holds the server's reply describing the current client: country code and name, the current app
 * version number, and the user's A/B bucket and tests, with each field bound to the JSON key
 * constant named in its @Value annotation.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class WhoAmI extends BaseValue {
    private static final String COUNTRY_CODE = "country_code";
    private static final String COUNTRY_NAME = "country_name";
    private static final String ACTUAL_APP_VERSION = "actual_app_version";

    private static final String USER_AB_BUCKET = "user_ab_bucket";
    private static final String USER_AB_TESTS = "user_ab_tests";

    @Value(jsonKey = COUNTRY_CODE)
    public String country_code;

    @Value(jsonKey = COUNTRY_NAME)
    public String country_name;

    @Value(jsonKey = ACTUAL_APP_VERSION)
    public int actual_app_version;

    @Value(jsonKey = USER_AB_BUCKET)
    public String user_ab_bucket;
    @Value(jsonKey = USER_AB_TESTS)
    public AbTest[] user_ab_tests;

}
