/*
 * Builds the "content_load_error" event from the download props plus an "exception" key holding
 * the error type's token, so errorType must not be null.
 */
package ru.valvonex.models.groot.download;

import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.OfflineFile;

public final class GrootDownloadErrorData extends GrootDownloadData {
    public GrootDownloadErrorData(OfflineFile offlineFile, DownloadErrorType errorType, int appVersion, int subsiteId) {
        super("content_load_error", offlineFile, appVersion, subsiteId);
        putPropsParam("exception", errorType.getToken());
    }
}
