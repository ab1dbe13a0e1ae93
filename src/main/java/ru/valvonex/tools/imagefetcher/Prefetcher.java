package ru.valvonex.tools.imagefetcher;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.valvonex.tools.ComparableRunnable;
import ru.valvonex.tools.NamedThreadFactory;

public class Prefetcher {
    /**
     * A single thread, so prefetch disk reads run one at a time in priority order.
     */
    private final static Executor PREFETCH_EXECUTOR = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(),
            new NamedThreadFactory("prefetcher executor"));
    /**
     * Maps each url to its queued task so a repeat request can replace it. Guarded by
     * synchronizing on the map itself.
     */
    private static final Map<String, Runnable> PREFETCHING_TASKS = new HashMap<String, Runnable>();

    /**
     * Отменить запланированные prefetches
     */
    public static void cancelPendingPrefetches() {
        ((ThreadPoolExecutor) PREFETCH_EXECUTOR).getQueue().clear();
    }

    /**
     * Если в memCache нет элемента с таким url, попробовать добавить этот bitmap из диска
     *
     * @param url адрес в интернете, из которого были запрошены данные (также - путь в diskCache)
     */
    public static void tryPrefetchFromDisk(final String url) {
        if (url != null && ImageCache.getInstance().getBitmapFromMemCache(url) == null) {
            // Any earlier queued task for this url is pulled from the executor before the new one
            // is queued, so at most one prefetch per url waits. With no earlier task, remove gets
            // null and finds nothing.
            synchronized (PREFETCHING_TASKS) {
                //удалять предыдущий такой prefetch, если он еще не завершен
                ((ThreadPoolExecutor)PREFETCH_EXECUTOR).remove(PREFETCHING_TASKS.remove(url));

                final Runnable task = new PrefetchRunnable(url);
                PREFETCHING_TASKS.put(url, task);
                PREFETCH_EXECUTOR.execute(task);
            }
        }
    }

    public static class PrefetchRunnable extends ComparableRunnable<PrefetchRunnable> {
        private final String mUrl;

        public PrefetchRunnable(final String url) {
            mUrl = url;
        }

        @Override
        public void run() {
            synchronized (PREFETCHING_TASKS) {
                // The entry is removed at the start, so a request arriving during the disk read
                // queues a fresh task instead of cancelling this one.
                PREFETCHING_TASKS.remove(mUrl);
            }

            //пока еще существует - добавить в memCache
            if (ImageCache.getInstance().getBitmapFromMemCache(mUrl) == null) {
                // Reached only if memory still lacks the url, since it may have been filled while
                // this task waited.
                final Bitmap bm = ImageCache.getInstance().getFromDiscCache(mUrl);
                if (bm != null) {
                    ImageCache.getInstance().addBitmapToMemCache(mUrl, bm);
                }
            }
        }
    }
}
