/*
 * Wraps any Throwable as a player error of type ERROR_EXCEPTION, keeping it in the Exception
 * field.
 */
package ru.valvonex.player.error;

import android.text.TextUtils;

import ru.valvonex.utils.Assert;

public class ExceptionPlayerError extends PlayerError {

    public static final ErrorType TYPE_EXCEPTION = new ErrorType("ERROR_EXCEPTION");

    public final Throwable Exception;

    public static ExceptionPlayerError get(Throwable ex) {
        return new ExceptionPlayerError(ex);
    }

    public ExceptionPlayerError(Throwable ex) {
        super(TYPE_EXCEPTION);
        Assert.assertNotNull(ex);
        Exception = ex;
    }

    @Override
    protected void toString(StringBuilder sb) {
        super.toString(sb);
        String msg = Exception.getMessage();
        // An empty or null message falls back to the Throwable's toString, so the output never
        // ends blank.
        sb.append(", exception: ").append(TextUtils.isEmpty(msg) ? Exception.toString() : msg);
    }

}
