/*
 * Holds three strings, each public field filled from the JSON key named by its @Value jsonKey
 * constant.
 */
package ru.valvonex.models;

import ru.valvonex.processor.Value;

public final class AbTest extends BaseValue {

    private static final String GROUP_CODE = "group_code";
    private static final String TEST_CODE = "test_code";
    private static final String VALUE = "value";

    @Value(jsonKey = GROUP_CODE)
    public String group_code;
    @Value(jsonKey = TEST_CODE)
    public String test_code;
    @Value(jsonKey = VALUE)
    public String value;
}
