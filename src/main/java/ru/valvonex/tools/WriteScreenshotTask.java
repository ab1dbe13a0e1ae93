/*
 * Saves a JPEG screenshot of a window's root view to a file, either on the calling thread through
 * start or through an AsyncTask in startAsync. In the async path the view is captured in
 * onPreExecute on the main thread. The bitmap or capture error is handed to doInBackground, which
 * writes the file through enrich. The synchronous path captures inside enrich after the file is
 * prepared. Both paths validate arguments, create parent directories and recreate the target file
 * before compressing.
 */
package ru.valvonex.tools;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;

public final class WriteScreenshotTask
{
	/**
	 * JPEG quality on Bitmap.compress's 0..100 scale.
	 */
	private static final int     IMAGE_QUALITY = 50;

	private final File mTargetFile;
	private final Window mWindow;

	public WriteScreenshotTask(final File targetFile, final Window window)
	{
		mTargetFile = targetFile;
		mWindow = window;
	}

	public interface Callbacks
	{
		public void onSuccess();
		public void onFailed(Throwable th);
	}

	public void startAsync(final Callbacks callbacks)
	{
		final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>()
		{
            // Set in onPreExecute and read in doInBackground; AsyncTask makes those writes visible
            // to the background step.
            private Bitmap mBitmap;
            private Exception mCaptureError;

            @Override
            protected void onPreExecute()
            {
                try
                {
                    // A null window leaves mBitmap null, and enrich then fails on the
                    // null-argument check.
                    if (mWindow != null)
                    {
                        mBitmap = captureBitmap();
                    }
                }
                catch (Exception e)
                {
                    mCaptureError = e;
                }
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try
                {
                    // A capture failure is rethrown so it reaches onFailed like a write failure.
                    if (mCaptureError != null)
                    {
                        throw mCaptureError;
                    }
                    enrich(mBitmap);
                }
                catch (Exception e)
                {
                    if (callbacks != null) {
                        callbacks.onFailed(e);
                    }

                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                if (result != null && result)
                {
                    if (callbacks != null)
                    {
                        callbacks.onSuccess();
                    }
                }
            }
        };

        task.execute();
	}

	private void enrich() throws Exception
	{
		enrich(null);
	}

	private void enrich(final Bitmap captured) throws Exception
	{
		if (mTargetFile == null || mWindow == null)
		{
			throw new RuntimeException("Arguments can not be null " + mTargetFile + " " + mWindow);
		}

		if (mTargetFile.isDirectory())
		{
			throw new RuntimeException("Target file can not be directory");
		}

		if (mTargetFile.getParentFile() != null && !mTargetFile.getParentFile().exists() && !mTargetFile.getParentFile().mkdirs())
		{
			throw new RuntimeException("Can not create directory");
		}

		// An existing file is deleted and recreated; if the delete fails, FileOutputStream below
		// truncates it.
		if (!mTargetFile.createNewFile())
		{
			if (mTargetFile.delete() && !mTargetFile.createNewFile())
			{
				throw new RuntimeException("Can not create/delete file");
			}
		}

		// A bitmap captured earlier is reused; otherwise capture happens here on the calling
		// thread.
		final Bitmap bitmap = captured != null ? captured : captureBitmap();
		final FileOutputStream fileOutputStream = new FileOutputStream(mTargetFile);
		try
		{
			// The stream is closed in finally even if compress or flush throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, fileOutputStream);
			fileOutputStream.flush();
		}
		finally
		{
			fileOutputStream.close();
		}
	}

	private Bitmap captureBitmap()
	{
		final View view = mWindow.getDecorView().getRootView();
		// The drawing cache is enabled only around the read; getDrawingCache builds it from the
		// view's current contents.
		view.setDrawingCacheEnabled(true);

		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * Captures and writes on the calling thread; returns false on any failure without logging it.
	 */
	public boolean start() {
		boolean result;

        try
        {
            enrich();
            result = true;
        } catch (Exception e) {
			result = false;
        }

        return result;
    }
}
