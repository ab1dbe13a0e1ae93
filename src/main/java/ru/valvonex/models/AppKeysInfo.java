/*
 * Holds two ints, app_version and subsite, and three strings, k1, k2 and key; @Value ties each
 * public field to the JSON key its constant spells.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class AppKeysInfo extends BaseValue {

    private static final String APP_VERSION = "app_version";
    private static final String K1 = "k1";
    private static final String K2 = "k2";
    private static final String KEY = "key";
    private static final String SUBSITE = "subsite";

    @Value(jsonKey = APP_VERSION)
    public int app_version;
    @Value(jsonKey = K1)
    public String k1;
    @Value(jsonKey = K2)
    public String k2;
    @Value(jsonKey = KEY)
    public String key;
    @Value(jsonKey = SUBSITE)
    public int subsite;
}
