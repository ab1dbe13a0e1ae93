package ru.valvonex.tools.imagefetcher;

import android.graphics.Bitmap;
import android.text.TextUtils;

import ru.valvonex.tools.EventBus;

/**
 * Класс, обеспечивающий получение bitmap по заданным параметрам:
 * <ul>
 *   <li>url: url ресурса в интернете, bitmap которого необходимо получить (сохраняется в ImageFetcherCallback)</li>
 * </ul>
 * Цепочка получения bitmap'a:
 * <ul>
 *   <li>попробовать получить bitmap из кеша в памяти</li>
 *   <li>попробовать получить из кеша на диске</li>
 *   <li>скачать из интернета</li>
 * </ul>
 */
public class ImageFetcher {

    private final ImageCache mImageCache;

    private static volatile ImageFetcher sInstance = null;
    private static final Object sInstanceLock = new Object();

    protected ImageFetcher() {
        mImageCache = ImageCache.getInstance();
    }

    public static ImageFetcher getInstance() {
        // Double-checked locking: volatile on sInstance makes the unlocked first check see only a
        // fully built instance.
        if (sInstance == null) {
            synchronized (sInstanceLock) {
                if (sInstance == null) {
                    sInstance = new ImageFetcher();
                }
            }
        }
        return sInstance;
    }

    //вызвать onDestroy singleton'а (при необходимости)
    public void close() {
        // After this, the next getInstance builds a new fetcher. Queued prefetches and paused
        // network tasks are dropped so they do not outlive this one.
        sInstance = null;
        Prefetcher.cancelPendingPrefetches();
        BitmapNetLayer.clearPausedTasks();
    }

    public void setIsPaused(boolean isPaused) {
        BitmapNetLayer.setIsPaused(isPaused);
    }

    /**
     * Загрузить bitmap по url и передать её в callback.
     * Без callback'a bitmap только подгружается с диска в кеш памяти.
     */
    public void loadImage(String url, ImageFetcherCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) callback.onImageLoadingEnded(null, null, false);
            return;
        }

        // The url is stored before any lookup so the callback can later tell its own results
        // apart; tryLoadProcessedImage reads it back through getUrl.
        if (callback != null) callback.setUrl(url);

        //только для ImageProcessor
        if (callback instanceof ImageProcessorCallback && ((ImageProcessorCallback)callback).tryLoadProcessedImage()) return;

        // With no callback there is nobody to deliver to, so only a disk-to-memory prefetch is
        // queued.
        if (callback == null) {
            Prefetcher.tryPrefetchFromDisk(url);
            return;
        }

        Bitmap bitmap = mImageCache.getBitmapFromMemCache(url);
        if (bitmap != null) {
            callback.onImageLoadingEnded(bitmap, url, true);
        } else {
            // On a memory miss the callback itself is passed on and carries its url from setUrl.
            EventBus.getInst().sendModelMessage(BitmapSdLayer.LOAD_BITMAP_FROM_SD, callback);
        }
    }
}
