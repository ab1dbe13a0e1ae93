/*
 * Locates app-private internal, external and secondary external directories, probes whether they
 * are usable, reads and writes whole files, measures space and folder sizes, formats byte counts
 * and deletes files. The probes run through ThreadUtils.tryRunWithDeadline and treat a null
 * outcome as false. Asynchronous deletes and clears share one single-thread executor, so they run
 * one at a time in submission order, reusing the synchronous helpers on that thread.
 */
package ru.valvonex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.valvonex.tools.R;

@SuppressWarnings("unused")
public final class StorageUtils {
    /**
     * One worker thread for every asynchronous delete and clear, so queued jobs never overlap.
     */
    private static final ExecutorService DELETE_SERVICE = Executors.newSingleThreadExecutor();

    /**
     * Called on the executor thread, not the caller's thread, once a clear finishes.
     */
    public interface OnClearDirectoryCompleteListener {
        void onClearDirectoryComplete();
    }

    private static final int BYTES = 1024;

    @NonNull
	public static File getInternalStorageDirPath(@NonNull Context context) {
        return context.getDir("files", Context.MODE_PRIVATE);
	}

    @Nullable
    public static File getExternalStoragePath(@NonNull Context context) {
        // Returns the downloads directory itself, and only once its ".ivi_downloads" subdirectory
        // exists or was just created; a failed mkdir or any Throwable gives null.
        try {
            File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File dirs = new File(file, ".ivi_downloads/");
            if (dirs.exists()) {
                return file;
            } else if (dirs.mkdir()) {
                return file;
            }
        } catch (Throwable th) {
            return null;
        }
        return null;
    }

    /**
     * Проверяет, доступна ли главная внешняя память.
     *
     * @param context - контекст.
     *
     * @return - да/нет.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean isExternalStorageAvailable(@NonNull Context context) {
        final Boolean result = ThreadUtils.tryRunWithDeadline(() -> {
            boolean available = false;
            try {
                final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ".ivi_downloads/");
                // True if the subdirectory was missing and mkdir created it, or if it already
                // exists and is readable and writable; any exception leaves false.
                available = (!file.exists() && file.mkdir()) || file.exists() && file.canRead() && file.canWrite();
            } catch (Throwable ignoreErrors) {
            }
            return available;
        }, 15_000);

        return result != null ? result : false;
    }

    @Nullable
    public static File getSDCardStoragePath(@NonNull Context context) {
        File file = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Index 0 is the primary external storage, so entry 1 is the first secondary
                // volume; it may be null while that storage is unavailable, and before KitKat the
                // result stays null.
                final File[] externalFilesDirs = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
                if (externalFilesDirs != null && externalFilesDirs.length > 1) {
                    file = externalFilesDirs[1] != null ? externalFilesDirs[1] : null;
                }
            }
        } catch (Throwable ignore) {
        }

        return file;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean isSDCardAvailable(@NonNull Context context) {
        final Boolean result = ThreadUtils.tryRunWithDeadline(() -> {
            Boolean available = false;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    final File[] externalFilesDirs = context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);
                    if (externalFilesDirs != null && externalFilesDirs.length > 1) {
                        // Only a non-null second entry is checked; unlike
                        // isExternalStorageAvailable, nothing is created or tested for access.
                        available = externalFilesDirs[1] != null;
                    }
                }
            } catch (Throwable ignore) {
            }

            return available;
        }, 15_000);

        return result != null ? result : false;
    }

    public static byte[] readFile(final String path) throws IOException {
		byte[] res = null;
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "r");
			// The whole file goes into one array sized by its length; a missing file or an
			// OutOfMemoryError yields null, while other IOExceptions propagate after the file is
			// closed.
			res = new byte[(int) file.length()];
			file.readFully(res);
        } catch (FileNotFoundException | OutOfMemoryError e) {
			res = null;
		} finally {
            if (file != null) {
                file.close();
            }
        }
		return res;
	}

    public static void createFile(final String filePath, final byte[] data) throws IOException {
        final File file = new File(filePath);
        // A path naming a directory is ignored; otherwise the file is created if absent and its
        // contents replaced with data, the stream being flushed and closed even if write throws.
        if (!file.isDirectory()) {
            if (!file.exists()) {
				file.createNewFile();
            }
            final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bos.write(data);
            } finally {
                bos.flush();
                bos.close();
            }
		}
	}

	public static long getTotalMemorySizeBytes(@NonNull File targetDir) {
        // Creating the path first matters because getTotalSpace and getFreeSpace report 0 for a
        // path that does not exist.
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        return targetDir.getTotalSpace();
	}

    public static long getFreeMemorySizeBytes(@NonNull File targetDir) {
        if (!targetDir.exists()) {
            targetDir.mkdirs();
		}
        return targetDir.getFreeSpace();
	}

    public static String getReadableSize(final Resources resources, final long size) {
        String[] sizeUnits = resources.getStringArray(R.array.size_suffix);
        // digitGroups is the floor of log base 1024 of size and picks both divisor and suffix:
        // 1536 gives log10(1536)/log10(1024) ≈ 1.06, so group 1 and 1536/1024 = 1.5, followed by a
        // space and size_suffix entry 1. For 0, log10 is negative infinity, the int cast gives
        // Integer.MIN_VALUE and max clamps it to 0.
        final int digitGroups = Math.max((int) (Math.log10(size) / Math.log10(BYTES)), 0);
        final DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        return decimalFormat.format(size / Math.pow(BYTES, digitGroups)) + " " + sizeUnits[digitGroups];
    }

    public static String getReadableSize(final Resources resources, final long size, final long totalSize) {
        String[] sizeUnits = resources.getStringArray(R.array.size_suffix);

        // The unit comes from totalSize so both numbers share it: size 512 with total 2048 gives
        // group 1, so 0.5 and 2 are passed with the suffix to size_format_half in that order.
        final int digitGroups = Math.max((int) (Math.log10(totalSize) / Math.log10(BYTES)), 0);
        final DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");

        return String.format(Locale.getDefault(), resources.getString(R.string.size_format_half),
                decimalFormat.format(size / Math.pow(BYTES, digitGroups)),
                decimalFormat.format(totalSize / Math.pow(BYTES, digitGroups)),
                sizeUnits[digitGroups]);
    }

    /**
     * Возвращает размер папки в байтах.
     *
     * @param folder Папка для проверки
     * @return размер папки в байтах
     */
    public static long getFileFolderSize(@NonNull File folder) {
        long size = 0;

        // Sums the lengths of regular files at every depth; a plain file gives its own length, and
        // a path that is neither, or an unreadable directory, adds 0.
        if (folder.isDirectory() && folder.listFiles() != null) {

            for (File file : folder.listFiles()) {
                if (file.isFile()) {
                    size += file.length();
                } else {
                    size += getFileFolderSize(file);
                }
            }
        } else if (folder.isFile()) {
            size = size + folder.length();
        }

        return size;
    }

    public static void clearDirectoryAsync(@NonNull String dirName, OnClearDirectoryCompleteListener onClearDirectoryCompleteListener) {
        File file = new File(dirName);
        if (file != null) {
            clearDirectoryAsync(file, onClearDirectoryCompleteListener);
        }
    }

    /**
     * Deletes every regular file under dir at any depth but keeps dir and all its subdirectories;
     * the listener is called even when dir is null, not a directory or unreadable.
     */
    public static void clearDirectoryAsync(final File dir, final OnClearDirectoryCompleteListener onClearDirectoryCompleteListener) {
        DELETE_SERVICE.execute(() -> {
            if (dir != null && dir.isDirectory() && dir.listFiles() != null) {
                for (File file : dir.listFiles()) {
                    if (file.isDirectory()) {
                        clearDirectorySync(file);
                    } else {
                        deleteFileSync(file);
                    }
                }
            }
            if (onClearDirectoryCompleteListener != null) {
                onClearDirectoryCompleteListener.onClearDirectoryComplete();
            }
        });
    }

    /**
     * Same walk on the caller's thread: files at every depth are deleted, directories stay and
     * failed deletions are ignored.
     */
    public static void clearDirectorySync(final File dir) {
        if (dir != null && dir.isDirectory() && dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    clearDirectorySync(file);
                } else {
                    deleteFileSync(file);
                }
            }
        }
    }

    public static void deleteFileSync(File file) {
        // Directories and missing paths are skipped, and the result of delete is discarded.
        if (file != null && !file.isDirectory() && file.exists()) {
            file.delete();
        }
    }

    public static void deleteFileAsync(@NonNull String fileName) {
        File file = new File(fileName);
        if (file != null) {
            deleteFileAsync(file);
        }
    }

    public static void deleteFileAsync(@NonNull File file) {
        DELETE_SERVICE.execute(() -> {
            if (file != null && !file.isDirectory() && file.exists()) {
                file.delete();
            }
        });
    }
}
