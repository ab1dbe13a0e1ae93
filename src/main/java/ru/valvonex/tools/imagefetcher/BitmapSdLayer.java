/*
 * Handles LOAD_BITMAP_FROM_SD messages by serving a callback from the caches on the thread that
 * handles the message. It first looks for a processed copy keyed by URL plus the callback's cache
 * key, then for the raw image in memory or on disk. On a full miss it hands the same callback to
 * BitmapNetLayer through an EventBus BITMAP_DOWNLOAD message, and that layer repeats these lookups
 * before downloading.
 */
package ru.valvonex.tools.imagefetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import ru.valvonex.tools.EventBus;

public class BitmapSdLayer implements EventBus.ModelLayerInterface {

    public static final int LOAD_BITMAP_FROM_SD = 111111;

    public void init(Context context) {
    }

    public boolean handleMessage(Message msg) {
        switch(msg.what){
	        case LOAD_BITMAP_FROM_SD:
	        	loadFromSd((ImageFetcherCallback)msg.obj);
	        	return true;
        }
        return false;
    }

    private static void loadFromSd(ImageFetcherCallback callback) {
        String url = callback.getUrl();
        ImageCache imageCache = ImageCache.getInstance();
        Bitmap bitmap;
        if (callback instanceof ImageProcessorCallback) {
            ImageProcessorCallback processorCallback = (ImageProcessorCallback) callback;
            String processedImageKey = url + processorCallback.provideCacheKey();
            bitmap = imageCache.getBitmapFromMemCache(processedImageKey);
            if (bitmap != null) {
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
                    // An entry that exists but yields null is removed, so the next lookup goes to
                    // the raw image.
                    imageCache.removeFromCache(processedImageKey);
                }
            }
        }

        bitmap = imageCache.getBitmapFromMemCache(url);
        if (bitmap == null) {
            bitmap = imageCache.getFromDiscCache(url);
            if (bitmap == null) {
                // The callback is not notified here; the network layer reports the result.
                EventBus.getInst().sendModelMessage(BitmapNetLayer.BITMAP_DOWNLOAD, callback);
            } else {
                callback.onImageLoadingEnded(bitmap, callback.getUrl(), false);
                // Promotes the disk copy into memory after notifying.
                imageCache.addBitmapToMemCache(url, bitmap);
            }
        } else {
            callback.onImageLoadingEnded(bitmap, callback.getUrl(), false);
        }
    }

}
