package ru.valvonex.tools.imagefetcher;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.valvonex.tools.ComparableRunnable;
import ru.valvonex.tools.NamedThreadFactory;

/**
 * Processed bitmaps are cached under url + provideCacheKey(), so different processings of one url
 * do not collide. onImageLoadingEnded is final; subclasses receive results only through
 * onTaskFinished.
 */
public abstract class ImageProcessorCallback extends BaseCallback {
    private static final String EXECUTOR_PROCESS_NAME = "process image fetcher tasks executor";
    private static final int AVAILABLE_PROCESSORS = Runtime.getRuntime().availableProcessors();
    /**
     * One thread per core, with core size equal to max. Pending work waits in a priority queue
     * ordered by ComparableRunnable.
     */
    private static final Executor PROCESS_IMAGE_FETCHER_TASKS_EXECUTOR = new ThreadPoolExecutor(AVAILABLE_PROCESSORS, AVAILABLE_PROCESSORS,
            0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(),
            new NamedThreadFactory(EXECUTOR_PROCESS_NAME));

    /**
     * Обработка bitmap'a для код processor'a
     *
     * @param bm bitmap, которую нужно обработать
     * @return обработанная bitmap
     */
    @NonNull
    protected abstract Bitmap processImage(@NonNull Bitmap bm);

    /**
     * Получить ключ для кеширования
     *
     * @return ключ будет элементом в diskCache: url + provideCacheKey()
     */
    public abstract String provideCacheKey();

    /**
     * Выполнить действие когда bitmap изменена и загружена
     *
     * @param bm                    загруженная обработанная bitmap (изменение которой - первая задача данного класса)
     * @param url                   url загруженной bitmap
     * @param isLoadedFromMemCache флаг загруженности bitmap из кеша в памяти
     */
    public abstract void onTaskFinished(Bitmap bm, String url, boolean isLoadedFromMemCache);

    /**
     * Проверка: готов ли ТОЛЬКО исходный bitmap.
     *
     * @param bitmap bitmap, которую нужно обработать
     * @return true, если bitmap не нужно пытаться обработать
     */
    @SuppressWarnings("UnusedDeclaration")
    protected boolean isBitmapReady(@NonNull Bitmap bitmap) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onImageLoadingEnded(final Bitmap bitmapDrawable, final String url, final boolean isLoadedFromMemCache) {
        // A bitmap accepted by isBitmapReady is passed through unprocessed and is not cached under
        // the processed key.
        if (bitmapDrawable != null && isBitmapReady(bitmapDrawable)) {
            //тривиальный случай - не нужно обрабатывать
            onTaskFinished(bitmapDrawable, url, isLoadedFromMemCache);
        } else if (url != null) {
            //готовая обработанная bitmap?
            final String processedImageKey = url + provideCacheKey();
            // For example, url "a.jpg" with cache key "_small" gives key "a.jpg_small".
            final Bitmap existingBitmap = ImageCache.getInstance().getBitmapFromMemCache(processedImageKey);

             if (existingBitmap != null) {
                //есть такая bitmap в кеше!
                onTaskFinished(existingBitmap, url, isLoadedFromMemCache);
            } else if (bitmapDrawable != null) {
                //обрабатываем, если bitmap действительно существует
                PROCESS_IMAGE_FETCHER_TASKS_EXECUTOR.execute(new ComparableRunnable() {
                    @Override
                    public void run() {
                        if (bitmapDrawable != null) {
                            final Bitmap processedDrawable = processImage(bitmapDrawable);

                            //дополнительная безопасность для процессоров
                            if (processedDrawable != null) {
                                // This runs on a pool thread, not the caller's thread, and always
                                // reports false for the memory-cache flag.
                                onTaskFinished(processedDrawable, url, false);

                                final ImageCache cache = ImageCache.getInstance();
                                // Caching under the processed key lets a later call with the same
                                // url and key be served from memory instead of being processed
                                // again.
                                cache.addBitmapToMemCache(processedImageKey, processedDrawable);
                                //сохраняем на диск под правильным ключом
                                cache.putToDiscCache(processedImageKey, processedDrawable);
                            }
                        }
                    }
                });
            } else {
                //не нужно ничего добавлять в кеш
                onTaskFinished(null, url, isLoadedFromMemCache);
            }
        } else {
            //не нужно ничего добавлять в кеш
            onTaskFinished(null, null, isLoadedFromMemCache);
        }
    }

    /**
     * Попробовать взять обработанную bitmap из кеша в памяти.
     *
     * @return true, если bitmap найдена и передана в onTaskFinished
     */
    public boolean tryLoadProcessedImage() {
        // Relies on the url stored by setUrl, so it must run after ImageFetcher.loadImage has set
        // it.
        final String url = getUrl();
        final String processedImageKey = url + provideCacheKey();
        final Bitmap processedBitmap = ImageCache.getInstance().getBitmapFromMemCache(processedImageKey);

        if (processedBitmap != null) {
            // Reported as a memory-cache hit; ImageFetcher then returns without looking up the
            // plain url.
            onTaskFinished(processedBitmap, url, true);
            return true;
        }
        return false;
    }
}
