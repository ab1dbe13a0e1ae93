/*
 * DRM player error that carries an optional text and adds it to the error's string form; shared
 * instances cover the common cases.
 */
package ru.valvonex.player.error;

import ru.valvonex.utils.Assert;

public class CommonDrmError extends PlayerError implements DrmError {

    /**
     * registerErrorType returns the type it is given, so each constant is registered and assigned
     * in one step.
     */
    public static final ErrorType TYPE_NOT_SUPPORTED = registerErrorType(new ErrorType("ERROR_DRM_NOT_SUPPORTED"));
    public static final ErrorType TYPE_SESSION = registerErrorType(new ErrorType("ERROR_DRM_SESSION_PROBLEM"));
    public static final ErrorType TYPE_EXCEPTION = registerErrorType(new ErrorType("ERROR_DRM_EXCEPTION"));
    @SuppressWarnings("FieldCanBeLocal")
    public static final ErrorType TYPE_INIT_FAILED = registerErrorType(new ErrorType("ERROR_DRM_INIT_FAILED"));

    public static final CommonDrmError NOT_SUPPORTED = new CommonDrmError(TYPE_NOT_SUPPORTED);
    public static final CommonDrmError SESSION = new CommonDrmError(TYPE_SESSION);
    /**
     * Uses the inherited TYPE_UNKNOWN rather than a DRM-specific type.
     */
    public static final CommonDrmError UNKNOWN = new CommonDrmError(TYPE_UNKNOWN);

    public final String Text;

    public CommonDrmError(ErrorType errorType) {
        this(errorType, null);
    }

    public CommonDrmError(ErrorType errorType, String text) {
        super(errorType);
        Text = text;
    }

    @Override
    protected void toString(StringBuilder sb) {
        Assert.assertNotNull(sb);
        super.toString(sb);
        // Null text adds nothing; text x adds: , text = "x".
        if (null != Text) {
            sb.append(", text = \"").append(Text).append("\"");
        }
    }

    @Override
    public String[] getLogFiles() {
        // This error supplies no log files.
        return null;
    }

}
