/*
 * Classifies a banner image by its content_format string into type. Branding.getImageUrl compares
 * that type against the requested image type to pick a URL.
 */
package ru.valvonex.models.content;

import java.io.IOException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/**
 * Модель доп. информации которая содержит ссылки на создание Брендинга.
 * Для отображения Баннера.
 *
 */
public final class BrandingImage extends BaseValue implements CustomJsonable {

    private static final String CONTENT_FORMAT = "content_format";
    private static final String URL = "url";

    private final static String BANNER_TOP_MOBILE = "brand-top-frame-1242x252";
    private final static String BANNER_TOP_TABLET = "brand-top-frame-2560x325";

    public final static int TYPE_MOBILE = 0;
    public final static int TYPE_TABLET = 1;
    public final static int TYPE_UNKNOWN = 2;


    @Value(jsonKey = CONTENT_FORMAT)
    public String content_format;

    @Value(jsonKey = URL)
    public String url;

    @Value
    public int type;

    @Override
    public void write(JsonableWriter writer) {
    }

    @Override
    public void read(JsonableReader reader) throws IOException {
        // Spaces at either end are trimmed before matching, so " brand-top-frame-2560x325 " still
        // maps to TYPE_TABLET, and any other non-null format gets TYPE_UNKNOWN. If content_format
        // is null, type is left as it is, which on a fresh instance is 0, the same value as
        // TYPE_MOBILE.
        if (content_format != null) {
            switch (content_format.trim()) {
                case BANNER_TOP_MOBILE:
                    type = TYPE_MOBILE;
                    break;
                case BANNER_TOP_TABLET:
                    type = TYPE_TABLET;
                    break;
                default:
                    type = TYPE_UNKNOWN;
                    break;
            }
        }
    }
}
