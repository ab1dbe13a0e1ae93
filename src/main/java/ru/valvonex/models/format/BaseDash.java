/*
 * Abstract parent for DASH formats; forwards type, quality and encryption flag upward.
 */
package ru.valvonex.models.format;

public abstract class BaseDash extends MediaFormat {
    protected BaseDash(ContentType contentType, String qualityName, boolean isEncrypted) {
        super(contentType, qualityName, isEncrypted);
    }
}
