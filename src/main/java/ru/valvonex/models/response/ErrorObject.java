/*
 * Carries an error as a numeric code and a text message under the JSON keys code and message. The
 * no-argument constructor leaves code at 0 and message null.
 */
package ru.valvonex.models.response;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

public class ErrorObject extends BaseValue {

    private static final String ERROR_CODE    = "code";
    private static final String ERROR_MESSAGE = "message";

    @Value(jsonKey = ERROR_CODE)
    public int code;

    @Value(jsonKey = ERROR_MESSAGE)
    public String message;

    public ErrorObject() {    }

    public ErrorObject(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
