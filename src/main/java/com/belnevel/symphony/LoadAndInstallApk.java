/*
 * Downloads an APK from the URL passed as the task's first argument into a file in the app's
 * private files directory, then opens the system package installer on that file. doInBackground
 * performs the HTTP GET off the UI thread and streams the body to disk through inputStreamToFile.
 * Its Boolean result reaches onPostExecute on the UI thread, which calls startUpdate only when it
 * is true. The context and cache file name given to the constructor are used by both the write and
 * the install step, so both address the same file.
 */
package com.belnevel.symphony;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Symphony asynchronous APK update task
 */
class LoadAndInstallApk extends AsyncTask<String, Integer, Boolean> {
    private Context mContext = null;
    private String mCacheFileName;

    // The task execution arguments are:
    //      (0) = url where to download the APK
    public LoadAndInstallApk(Context aContext, String aCacheFileName) {
        mContext = aContext;
        mCacheFileName = aCacheFileName;
    }

    /**
     * Returns false on a non-200 status, a failed write, or any exception, such as a missing
     * argument, a malformed URL or a timeout. It returns true only after the whole body has been
     * written.
     */
    protected Boolean doInBackground(String... aUrls) {
        HttpURLConnection urlConnection = null;
        try {
            // Initialize the connection
            URL apkUrl = new URL(aUrls[0]);
            urlConnection = (HttpURLConnection) apkUrl.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            // The connect timeout is 5 seconds; the read timeout of 30 seconds applies to each
            // blocking read, not to the whole download.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(30000);
            urlConnection.connect();

            // Check the response code
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // There is no finally block here, so each exit path disconnects on its own before
                // returning.
                urlConnection.disconnect();
                return new Boolean(false);
            }

            // Dump the downloaded content to the cache
            if (!LoadAndInstallApk.inputStreamToFile(mContext, urlConnection.getInputStream(), mCacheFileName)) {
                urlConnection.disconnect();
                return new Boolean(false);
            }

            // Disconnect from the server
            urlConnection.disconnect();
        } catch (Exception e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return new Boolean(false);
        }

        // onPostExecute will start the update operation
        return new Boolean(true);
    }

    /**
     * Runs on the UI thread, so the installer activity is started from there.
     */
    protected void onPostExecute(Boolean aSuccess) {
        if (aSuccess) {
            LoadAndInstallApk.startUpdate(mContext, mCacheFileName);
        }
    }

    /**
     * Dumps the stream into the specified file.
     */
    private static boolean inputStreamToFile(Context aContext, InputStream aStream, String aFile) {
        // This starts true and becomes false only in the catch, so any exception during open, copy
        // or close reports failure.
        boolean loaded = true;
        FileOutputStream outStream = null;
        try {
            // openFileOutput without MODE_APPEND replaces any earlier file of the same name, so a
            // failed run does not leave old bytes ahead of new ones.
            outStream = aContext.openFileOutput(aFile, Context.MODE_WORLD_READABLE);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; for example, a 2500-byte body is written as 1024,
            // 1024 and then 452 bytes.
            while ((len = aStream.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }
            // Closing inside the try means a failed flush is reported as false; the second close
            // in finally then has no effect.
            outStream.close();
        } catch (Exception e) {
            loaded = false;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {
            }
            // The input stream is closed here as well, so the caller does not close it.
            try {
                aStream.close();
            } catch (Exception e) {
            }
        }
        return loaded;
    }

    /**
     * Launches the package installer on the downloaded APK.
     */
    private static void startUpdate(Context aContext, String aCacheFileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getFileStreamPath resolves the same name that openFileOutput wrote, in the app's files
        // directory.
        intent.setDataAndType(
                Uri.fromFile(aContext.getFileStreamPath(aCacheFileName)),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an Activity; setPackage limits the
        // intent to that installer package.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.packageinstaller");
        aContext.startActivity(intent);
    }
}
