/*
 * Runs a retrying whoami check through Requester.checkWhoAmI, either asynchronously with a
 * listener or synchronously on a worker thread. An APP_UNAVAILABLE_FOR_THIS_REGION error stops the
 * retries and yields no result.
 */
package ru.valvonex.mapi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Pair;

import ru.valvonex.models.WhoAmI;
import ru.valvonex.tools.retrier.RequestRetrier;
import ru.valvonex.tools.retrier.Retrier;

public class IpValidator {

    public static class InvalidIpException extends Exception {
    }

    private static RequestRetrier<WhoAmI> buildRequestRetrier(final int baseAppVersion, final String vendorId) {
        return new RequestRetrier<WhoAmI>() {
            @Nullable
            @Override
            protected WhoAmI doTrying(@NonNull final MapiErrorContainer errorContainer) throws Exception {
                WhoAmI result = Requester.checkWhoAmI(baseAppVersion, vendorId, errorContainer);
                // Region denial is final, so retrying stops and any returned result is discarded,
                // leaving the caller with the error container.
                if (errorContainer.getErrorCode() == MapiError.APP_UNAVAILABLE_FOR_THIS_REGION) {
                    stopTrying();
                    result = null;
                }
                return result;
            }
        };
    }

    public static void validate(final int baseAppVersion,
                                final Retrier.OnPostExecuteListener<WhoAmI, RequestRetrier.MapiErrorContainer> whoAmICheckListener) {
        // The asynchronous path always passes a null vendor id.
        buildRequestRetrier(baseAppVersion, null).startAsync(whoAmICheckListener);
    }

    @WorkerThread
    public static Pair<WhoAmI, RequestRetrier.MapiErrorContainer> validateSync(final int baseAppVersion) {
        return validateSync(baseAppVersion, null);
    }

    @WorkerThread
    public static Pair<WhoAmI, RequestRetrier.MapiErrorContainer> validateSync(final int baseAppVersion, final String vendorId) {
        RequestRetrier<WhoAmI> requestRetrier = buildRequestRetrier(baseAppVersion, vendorId);
        WhoAmI whoAmI = requestRetrier.start();
        // On success the pair holds the WhoAmI and a null error. Otherwise it holds a null WhoAmI
        // and the retrier's error container.
        return (whoAmI != null ? new Pair<>(whoAmI, (RequestRetrier.MapiErrorContainer) null) :
                new Pair<>((WhoAmI) null, requestRetrier.getErrorContainer()));
    }
}
