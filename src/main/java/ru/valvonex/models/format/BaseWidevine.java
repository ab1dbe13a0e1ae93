/*
 * Abstract parent whose formats always pass true as the encryption flag.
 */
package ru.valvonex.models.format;

public abstract class BaseWidevine extends MediaFormat {
    protected BaseWidevine(ContentType contentType, String qualityName) {
        super(contentType, qualityName, true);
    }
}
