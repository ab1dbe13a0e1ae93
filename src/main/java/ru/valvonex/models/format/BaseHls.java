/*
 * Abstract parent for HLS formats; forwards type, quality and encryption flag upward.
 */
package ru.valvonex.models.format;

public abstract class BaseHls extends MediaFormat {
    protected BaseHls(ContentType contentType, String qualityName, boolean isEncrypted) {
        super(contentType, qualityName, isEncrypted);
    }
}
