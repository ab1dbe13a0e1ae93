/*
 * Holds a media resource address with its format name, exposed as fields tagged with @Value and
 * json keys. The format name stays a raw string and is resolved only when asked, through
 * ContentFormat.fromName, which gives null for names no format registered. The read hook only
 * adjusts the url, and equality combines the url with the resolved format instance, so differently
 * spelled names count as the same format only if they map to one registered instance.
 */
package ru.valvonex.models.files;

import android.text.TextUtils;

import java.io.IOException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.processor.Value;

public class ContentFile extends BaseValue implements CustomJsonable, ContentFormatBased {

    private static final String ID = "id";
    private static final String URL = "url";
    private static final String CONTENT_FORMAT = "content_format";

    @Value(jsonKey = ID)
    @SuppressWarnings("CanBeFinal")
    public int id;

    @Value(jsonKey = URL)
    public String url;

    @Value(jsonKey = CONTENT_FORMAT)
    public String content_format;

    public ContentFile() {
    }

    public ContentFile(String url, String fileType) {
        this.url = url;
        content_format = fileType;
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        if (url != null && url.contains(".wvm")) {
            url = url.replace("http://", "widevine://");
        }
    }

    @Override
    public void write(JsonableWriter writer) {

    }

    @Override
    public String toString() {
        return content_format + '@' + url;
    }

    @Override
    public String getContentFormatName() {
        return content_format;
    }

    @Override
    public ContentFormat getContentFormat() {
        return ContentFormat.fromName(content_format);
    }

    /**
     * Urls compare null-safely; format names compare by the instance they resolve to, so two
     * unregistered names both resolve to null and match.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof ContentFile){
            final ContentFile file = (ContentFile) o;
            equals |= TextUtils.equals(url, file.url) && (ContentFormat.fromName(content_format) == ContentFormat.fromName(file.content_format));
        }
        return equals;
    }
}
