/*
 * Converts the three error sources the SDK receives into IviPlayerError values, one overload per
 * source, each tagged with its category.
 */
package ru.valvonex.sdk;

import org.json.JSONObject;

import ru.valvonex.player.error.PlayerError;
import ru.valvonex.tools.retrier.RequestRetrier;

class IviPlayerErrorProvider {
    static IviPlayerError from(final RequestRetrier.MapiErrorContainer errorContainer) {
        // A null container gives a bare MAPI error with code 0. Otherwise getErrorCode must return
        // a RequestRetrier.MapiError, because it is cast before its ErrorCode is read.
        return errorContainer == null ? new IviPlayerError(IviPlayerError.ErrorType.MAPI) : new IviPlayerError(IviPlayerError.ErrorType.MAPI, ((RequestRetrier.MapiError) errorContainer.getErrorCode()).ErrorCode, errorContainer.getMessage());
    }

    static IviPlayerError from(final JSONObject error, final String errorText) {
        // With no JSON error object, errorText becomes the message and the code is 0. optInt and
        // optString fall back to 0 and an empty string when a key is missing.
        return error == null ? new IviPlayerError(IviPlayerError.ErrorType.JSON_RPC, 0, errorText) : new IviPlayerError(IviPlayerError.ErrorType.JSON_RPC, error.optInt("error_code"), error.optString("message"));
    }

    static IviPlayerError from(final PlayerError playerError) {
        return playerError == null ? new IviPlayerError(IviPlayerError.ErrorType.PLAYER) : new IviPlayerError(IviPlayerError.ErrorType.PLAYER, playerError.Id, playerError.toString());
    }
}
