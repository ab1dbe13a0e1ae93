/*
 * Extends ContentFile with a local flag, an asset id and a lazily created session id, and builds
 * the VideoUrl that playback uses.
 */
package ru.valvonex.models.files;

import java.io.Serializable;
import java.util.UUID;

import ru.valvonex.processor.Value;

public final class MediaFile extends ContentFile implements Serializable {
    private static final String MDRM_ASSET_ID = "mdrm_asset_id";

    @Value
    public boolean isLocal = false;

    @Value(jsonKey = MDRM_ASSET_ID)
    public String mdrm_asset_id;

    @Value
    public String sessionId;

    public MediaFile() {
    }

    public MediaFile(String url, String fileType) {
        super(url, fileType);
    }

    public MediaFile(String url, String fileType, String mdrmAssetId, boolean isLocal) {
        super(url, fileType);
        mdrm_asset_id = mdrmAssetId;
        this.isLocal = isLocal;
    }

    /**
     * Creates a random UUID on first use and keeps it, so every url built from this file carries
     * the same session id.
     */
    public String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    public VideoUrl makeVideoUrl(boolean isSessionless, String language) {
        final StringBuilder sb = new StringBuilder(url);
        if (!isSessionless && !isLocal) {
            sb.append(url.contains("?") ? "&" : "?")
                    .append("sessionID=")
                    .append(getSessionId());
        }
        return isLocal
                ? VideoUrl.newPath(sb.toString(), content_format, 0, language)
                : VideoUrl.newUrl(sb.toString(), content_format, language);
    }

    public VideoUrl makeVideoUrl(String language) {
        return makeVideoUrl(false, language);
    }
}
