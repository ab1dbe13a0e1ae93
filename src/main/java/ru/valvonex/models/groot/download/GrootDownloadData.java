/*
 * Shared base for download events: from an event name and an OfflineFile it fills content,
 * compilation, storage place and quality props, and subclasses then add their own keys. A null
 * file yields an event with no file props at all.
 */
package ru.valvonex.models.groot.download;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.groot.BaseGrootTrackData;
import ru.valvonex.utils.ArrayUtils;

public class GrootDownloadData extends BaseGrootTrackData {

    private static final String DOWNLOAD_PLACE_EXTERNAL = "sd";
    private static final String DOWNLOAD_PLACE_INTERNAL = "inner";
    private static final String QUALITY_SHQ = "SHQ";
    private static final String QUALITY_HD = "HD";

    public GrootDownloadData(String event, OfflineFile offlineFile, int appVersion, int subsiteId) {
        super(event, appVersion, subsiteId);

        if (offlineFile != null) {
            // Ids of 0 or below are left out, whereas GrootDownloadClick skips only -1.
            if (offlineFile.id > 0) {
                putPropsParam("content_id", offlineFile.id);
            }
            if (offlineFile.compilation > 0) {
                putPropsParam("compilation_id", offlineFile.compilation);
            }

            putPropsParam("download_place", offlineFile.isOnSdCard ? DOWNLOAD_PLACE_EXTERNAL : DOWNLOAD_PLACE_INTERNAL);
            // Quality is judged from the first file's content_format only; HD_720 maps to "HD" and
            // any other result of fromFormatName maps to "SHQ".
            if (!ArrayUtils.isEmpty(offlineFile.files)) {
                String contentFormat = offlineFile.files[0].content_format;
                final ContentQuality contentQuality = ContentQuality.fromFormatName(contentFormat);
                putPropsParam("quality", contentQuality == ContentQuality.HD_720 ? QUALITY_HD : QUALITY_SHQ);
            }
        }
    }
}
