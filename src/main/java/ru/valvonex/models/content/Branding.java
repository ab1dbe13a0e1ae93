package ru.valvonex.models.content;

import android.support.annotation.Nullable;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;

/**
 * Модель доп. информации которая содержит ссылки на создание Брендинга.
 * Для отображения Баннера.
 *
 */
public final class Branding extends BaseValue {

    private static final boolean DEBUG_ALL_CONTENT_FORMATS = false;

    private static final String FILES = "files";
    private static final String PX_AUDIT = "px_audit";


    @Value(jsonKey = FILES)
    public BrandingImage[] files;

    @Value(jsonKey = PX_AUDIT)
    public String[] px_audit = null;

    /**
     * Возвращает url изображения баннера по типу.
     *
     * @param imageType тип изображения (мобильный, планшетный)
     * @return url изображения баннера
     */
    @Nullable
    public String getImageUrl(final int imageType) {
        // Берём первое изображение нужного типа.
        if (files != null) {
            // This returns the first file whose type matches. Null files or no match give null.
            // Types are set in BrandingImage.read.
            for (BrandingImage file : files) {
                if (file.type == imageType) {
                    return file.url;
                }
            }
        }
        return null;
    }

}
