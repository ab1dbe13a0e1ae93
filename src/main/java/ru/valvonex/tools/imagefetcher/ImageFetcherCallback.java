package ru.valvonex.tools.imagefetcher;

import android.graphics.Bitmap;

/** Интерфейс для callback'a при загрузке bitmap */
public interface ImageFetcherCallback {
    /**
     * Gets null bitmap and null url for an empty url; the flag is true when the bitmap came from
     * the memory cache.
     */
    public void onImageLoadingEnded(Bitmap drawable, String url, boolean isLoadedFromMemCache);

    /** Установить url для этого объекта (требуется для определения "своих" объектов) */
    public void setUrl(String url);

    /** Получить url для этого объекта (требуется для определения "своих" объектов) */
    public String getUrl();
}
