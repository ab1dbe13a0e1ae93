/*
 * Two-level bitmap cache shared through a lazily created singleton. Memory holds bitmaps in an
 * LruCache sized in bytes to a tenth of the maximum heap. Disk holds PNG files in an imgcache
 * directory, each named by the MD5 hex of its key. Disk writes run on a background pool, and a set
 * of known file paths saves repeated existence checks. A running byte total, guarded by mSizeLock,
 * triggers deletion of files once it passes 200 MB, and disk entries older than 30 days count as
 * expired unless offline mode is on.
 */
package ru.valvonex.tools.imagefetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.valvonex.tools.EventBus;

public class ImageCache {

    private static final int DEFAULT_COMPRESS_QUALITY = 70;
    private static final float DEFAULT_MEM_CACHE_PERCENT = 0.1f;
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 200; //200Mb
    private static final long DISK_CACHE_TIME = 60L * 60 * 1000 * 24 * 30; // 30 days (in milliseconds)

    private static final Executor DISC_CACHE_SAVER_EXECUTOR = Executors.newCachedThreadPool();

    private static final Object INSTANCE_LOCK = new Object();

    // Compression settings when writing images to disk cache
    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * Full disk paths known to exist; it is only a hint, since a miss falls back to checking the
     * file.
     */
    private static final Collection<String> DISC_CACHE_MAP = Collections.synchronizedSet(new HashSet<String>());

    private volatile static ImageCache sInstance = null;

    private final LruCache<String, Bitmap> mMemoryCache;

    private final String mCachePath;
    /**
     * Bytes believed used on disk, started from the directory listing and adjusted on each write
     * and delete.
     */
    private volatile long mCurrentCacheSize;
    private final Object mSizeLock = new Object();

    private boolean mIsOfflineMode = false;

    private ImageCache() {
        Context context = EventBus.getInst().getApplicationContext();
        mCachePath = getDiskCacheDir(context, "imgcache").getAbsolutePath() + File.separator;
        mCurrentCacheSize = getCacheSize();

        // Set up memory cache
        int memCacheSize = Math.round(DEFAULT_MEM_CACHE_PERCENT * Runtime.getRuntime().maxMemory());

        // E.g. a 256 MB maximum heap gives a limit of about 26.8 million bytes of bitmaps.
        mMemoryCache = new BitmapLruCache(memCacheSize);
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static ImageCache getInstance() {
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                   sInstance = new ImageCache();
                }
            }
        }
        return sInstance;
    }

    public void setOfflineMode(boolean isOfflineMode) {
        this.mIsOfflineMode = isOfflineMode;
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Falls back to the files directory when there is no cache directory, and creates the
        // subdirectory if needed.
        if (context.getCacheDir() == null) {
            cachePath = null;
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        if (cachePath == null) {
            cachePath = context.getFilesDir().getPath();
        }
        final File file = new File(cachePath + File.separator + uniqueName + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static int getBitmapSize(Bitmap value) {
        // Counts row bytes, padding included; e.g. an ARGB_8888 bitmap 100 pixels wide has
        // 400-byte rows, so 50 rows give 20000.
        return value.getRowBytes() * value.getHeight();
    }

    public void addBitmapToMemCache(String data, Bitmap value) {
        if (data != null && value != null && mMemoryCache != null) {
            mMemoryCache.put(data, value);
        }
    }

    public Bitmap getBitmapFromMemCache(String data) {
        if (mMemoryCache != null) {
            return mMemoryCache.get(data);
        }
        return null;
    }

    public void clearCache() {
        clearMemCache();
        clearDiscCache();
    }

    public void clearMemCache() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }

    /**
     * Maps a cache key to its file path: the directory, the hex digest (or the key's hashCode if
     * MD5 is unavailable), then "." and the format name PNG.
     */
    private String hashKeyForDisk(String key) {
        final StringBuilder keyBuilder = new StringBuilder(mCachePath);
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            keyBuilder.append(bytesToHexString(digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            keyBuilder.append(String.valueOf(key.hashCode()));
        }
        return keyBuilder.append(".").append(DEFAULT_COMPRESS_FORMAT).toString();
    }

    public void putToDiscCache(final String url, final Bitmap bitmap) {
        if (url != null && bitmap != null) {
            // Hashing and writing happen on the pool, so the file appears some time after this
            // returns.
            DISC_CACHE_SAVER_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String key = hashKeyForDisk(url);
                    saveToSD(key, bitmap);
                }
            });
        }
    }

    public Bitmap getFromDiscCache(String data) {
        final String key = hashKeyForDisk(data);
        // An expired file is deleted and null is returned, so callers see a miss.
        if (cacheTimeExpired(key)) {
            removeFromCache(data);
            DISC_CACHE_MAP.remove(key);
        } else {
            final File imgFile = new File(key);
            if (imgFile.exists()) {
                try {
                    return loadBitmap(key);
                } catch (OutOfMemoryError e) {
                    // On running out of memory, empties the memory cache and decodes once more; a
                    // second failure propagates.
                    getInstance().clearMemCache();
                    return loadBitmap(key);
                }
            }
        }
        return null;
    }

    private static Bitmap loadBitmap(String key) {
        return BitmapFactory.decodeFile(key, ImageUtils.sBitmapOptions);
    }

    private boolean saveToSD(String path, Bitmap bitmap) {
        if (mCachePath != null) {
            try {
                final File file = new File(path);
                file.createNewFile();
                final FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(DEFAULT_COMPRESS_FORMAT, DEFAULT_COMPRESS_QUALITY, out);
                out.close();
                DISC_CACHE_MAP.add(path);
                synchronized (mSizeLock) {
                    // Adding to the total and the over-limit cleanup share the lock, so concurrent
                    // saves see one running total.
                    mCurrentCacheSize += file.length();
                    if (mCurrentCacheSize > DEFAULT_DISK_CACHE_SIZE) {
                        removeOldImages(mCurrentCacheSize - DEFAULT_DISK_CACHE_SIZE / 6);
                    }
                }
                return true;
            } catch (IOException e) {
                Log.e("error", "error ImageCacheClient", e);
            }
        }
        return false;
    }

    private boolean cacheTimeExpired(String path) {
        final File file = new File(path);
        final long storageTime = System.currentTimeMillis() - file.lastModified();
        // Checks existence because lastModified is 0 for a missing file, which would otherwise
        // look expired.
        return file.exists() && !mIsOfflineMode && storageTime > DISK_CACHE_TIME;
    }

    public boolean deleteFromSD(String path) {
        File file = new File(path);
        return file.delete();
    }

    /**
     * Deletes files in the unspecified order listFiles returns until the freed bytes reach
     * sizeForClean; a file that cannot be deleted frees nothing.
     */
    public void removeOldImages(long sizeForClean) {
        long deletedSize = 0;
        final File dir = new File(mCachePath);
        final File[] subFiles = dir.listFiles();
        long delFileSize;
        if (subFiles != null) {
            for (File f : subFiles) {
                delFileSize = f.length();
                if (!f.delete()) {
                    delFileSize = 0;
                }
                deletedSize += delFileSize;
                if (deletedSize >= sizeForClean) {
                    break;
                }
            }
        }
        synchronized (mSizeLock) {
            // Clamps at 0 instead of going negative.
            mCurrentCacheSize = deletedSize > mCurrentCacheSize ? 0 : mCurrentCacheSize - deletedSize;
        }
        // The known-path set is dropped entirely, so later lookups recheck the files on disk.
        DISC_CACHE_MAP.clear();
    }

    private long getCacheSize() {
        long size = 0;
        final File dir = new File(mCachePath);
        final File[] subFiles = dir.listFiles();
        if (subFiles != null) {
            for (File f : subFiles) {
                if (f.isFile()) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    /**
     * Takes the unhashed key; the byte total drops only when the file was actually deleted.
     */
    public boolean removeFromCache(String data) {
        try {
            String key = hashKeyForDisk(data);
            final File imgFile = new File(key);
            long fileSize = imgFile.length();
            if (imgFile.delete()) {
                synchronized (mSizeLock) {
                    mCurrentCacheSize -= fileSize;
                }
                DISC_CACHE_MAP.remove(key);
                return true;
            }
        } catch (Exception e) {
            Log.e("error", "error delete from cache", e);
        }
        return false;
    }

    public void clearDiscCache() {
        final File dir = new File(mCachePath);
        final File[] subFiles = dir.listFiles();
        long fileSize;
        if (subFiles != null) {
            for (File f : subFiles) {
                // Only regular files are deleted and counted.
                if (f.isFile()) {
                    fileSize = f.length();
                    if (f.delete()) {
                        synchronized (mSizeLock) {
                            mCurrentCacheSize -= fileSize;
                        }
                    }
                }
            }
        }
        DISC_CACHE_MAP.clear();
    }

    public boolean existsInDiskCache(String imageKey) {
        final String diskKey = hashKeyForDisk(imageKey);
        // A set hit returns true without touching the disk; a file found on disk is remembered.
        boolean res = DISC_CACHE_MAP.contains(diskKey);
        if (!res) {
            res = new File(diskKey).exists();
            if (res) {
                DISC_CACHE_MAP.add(diskKey);
            }
        }
        return res;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking turns the signed byte into 0..255, and single digits get a leading 0: 0x0A
            // becomes "0a" and -1 becomes "ff".
            String hex = Integer.toHexString(0xFF & aByte);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private static class BitmapLruCache extends LruCache<String, Bitmap> {

        private BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            int size = ImageCache.getBitmapSize(value);
            // At least 1, so even an empty bitmap takes a slot in the byte budget.
            return size == 0 ? 1 : size;
        }
    }
}
