/*
 * Builds the "content_load" event on top of GrootDownloadData's offline-file props, adding
 * permission_external_storage as 1 when notRequiresPermission is true, else 0.
 */
package ru.valvonex.models.groot.download;

import ru.valvonex.models.OfflineFile;

public final class GrootDownloadContentLoadData extends GrootDownloadData {
    public GrootDownloadContentLoadData(OfflineFile offlineFile, boolean notRequiresPermission, int appVersion, int subsiteId) {
        super("content_load", offlineFile, appVersion, subsiteId);
        putPropsParam("permission_external_storage", notRequiresPermission ? 1 : 0);
    }
}
