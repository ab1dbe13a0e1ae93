/*
 * Handles BITMAP_DOWNLOAD messages by running each callback's lookup on one background thread. It
 * first looks for a processed copy keyed by URL plus the callback's cache key, then for the raw
 * image in memory, on disk and finally on the network. While paused, incoming callbacks are parked
 * in a shared list instead of queued, and resuming drains that list into the executor. The pause
 * flag and the parked list are static, so every instance shares them.
 */
package ru.valvonex.tools.imagefetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.valvonex.tools.ComparableRunnable;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.NamedThreadFactory;

public class BitmapNetLayer implements EventBus.ModelLayerInterface {

    public static final int BITMAP_DOWNLOAD = 111112;

    private static final int AVAILABLE_PROCESSORS = 1;
    private static final String EXECUTOR_PROCESS_NAME = "download image fetcher tasks executor";
    /**
     * One core thread and one maximum thread with an unbounded priority queue, so downloads run
     * one at a time in the order the ComparableRunnable comparison gives; every queued element
     * must be comparable.
     */
    private static final Executor DOWNLOAD_IMAGE_FETCHER_TASKS_EXECUTOR = new ThreadPoolExecutor(
            AVAILABLE_PROCESSORS,
            AVAILABLE_PROCESSORS,
            0,
            TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(),
            new NamedThreadFactory(EXECUTOR_PROCESS_NAME));

    private static final Collection<ImageFetcherCallback> PAUSED_TASKS_CALLBACKS = new ArrayList<ImageFetcherCallback>();

    private static volatile boolean sIsPaused = false;

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case BITMAP_DOWNLOAD: {
                ImageFetcherCallback callback = (ImageFetcherCallback) msg.obj;

                // Decided under the lock so a concurrent resume cannot drain the list between the
                // flag check and the add; enqueuing happens outside the lock.
                boolean parked = false;
                synchronized (PAUSED_TASKS_CALLBACKS) {
                    if (sIsPaused) {
                        PAUSED_TASKS_CALLBACKS.add(callback);
                        parked = true;
                    }
                }
                if (!parked) {
                    enqueTask(callback);
                }
                return true;
            }
        }
        return false;
    }

    public static void setIsPaused(boolean isPaused) {
        synchronized (PAUSED_TASKS_CALLBACKS) {
            sIsPaused = isPaused;
        }

        // Reads the volatile flag again outside the lock; if another call paused in between, the
        // parked tasks stay parked.
        if (!sIsPaused) {
            final ImageFetcherCallback[] collectionCopy;
            synchronized (PAUSED_TASKS_CALLBACKS) {
                collectionCopy = PAUSED_TASKS_CALLBACKS.toArray(new ImageFetcherCallback[PAUSED_TASKS_CALLBACKS.size()]);
                PAUSED_TASKS_CALLBACKS.clear();
            }
            // Enqueues parked callbacks newest first.
            for (int i = collectionCopy.length - 1; i >= 0; i--) {
                enqueTask(collectionCopy[i]);
            }
        }
    }

    public static void clearPausedTasks() {
        synchronized (PAUSED_TASKS_CALLBACKS) {
            PAUSED_TASKS_CALLBACKS.clear();
        }
    }

    private static void enqueTask(ImageFetcherCallback callback) {
        DOWNLOAD_IMAGE_FETCHER_TASKS_EXECUTOR.execute(new DownloadImageRunnable(callback));
    }

    private static void download(ImageFetcherCallback callback) {
        String url = callback.getUrl();
        ImageCache imageCache = ImageCache.getInstance();
        Bitmap bitmap;
        if (callback instanceof ImageProcessorCallback) {
            ImageProcessorCallback processorCallback = (ImageProcessorCallback) callback;
            // If provideCacheKey returns null, the key ends in the text "null".
            String processedImageKey = url + processorCallback.provideCacheKey();
            bitmap = imageCache.getBitmapFromMemCache(processedImageKey);
            if (bitmap != null) {
                // Processed hits go to onTaskFinished and skip the raw lookup; fromMemCache is
                // passed as false on every path in this method.
                processorCallback.onTaskFinished(bitmap, url, false);
                return;
            }
            if (imageCache.existsInDiskCache(processedImageKey)) {
                bitmap = imageCache.getFromDiscCache(processedImageKey);
                if (bitmap != null) {
                    processorCallback.onTaskFinished(bitmap, url, false);
                    imageCache.addBitmapToMemCache(processedImageKey, bitmap);
                    return;
                } else {
                    // The entry existed but getFromDiscCache gave null (expired or not decodable),
                    // so it is deleted and the raw image is tried instead.
                    imageCache.removeFromCache(processedImageKey);
                }
            }
        }

        bitmap = imageCache.getBitmapFromMemCache(url);
        if (bitmap == null) {
            bitmap = imageCache.getFromDiscCache(url);

            if (bitmap == null) {
                Bitmap downloadedBitmap = ImageUtils.downloadBitmap(url);
                // The callback is told the result, even a null one, before caching; only non-null
                // downloads are cached, with the disk write running asynchronously.
                callback.onImageLoadingEnded(downloadedBitmap, url, false);
                if (downloadedBitmap != null) {
                    imageCache.addBitmapToMemCache(url, downloadedBitmap);
                    imageCache.putToDiscCache(url, downloadedBitmap);
                }
            } else {
                callback.onImageLoadingEnded(bitmap, url, false);
                imageCache.addBitmapToMemCache(url, bitmap);
            }
        } else {
            callback.onImageLoadingEnded(bitmap, url, false);
        }
    }

    private static class DownloadImageRunnable extends ComparableRunnable<DownloadImageRunnable> {

        private final ImageFetcherCallback mCallback;

        private DownloadImageRunnable(ImageFetcherCallback callback) {
            mCallback = callback;
        }

        @Override
        public void run() {
            download(mCallback);
        }
    }
}
