/*
 * Writes a string to a file, replacing earlier content, either on the calling thread through start
 * or on an AsyncTask through startAsync. Both paths run enrich, which checks arguments, creates
 * missing parent directories, recreates the file and prints the text. start returns the outcome as
 * a boolean and prints any exception. startAsync calls onFailed from the background thread and
 * onSuccess from onPostExecute on the main thread.
 */
package ru.valvonex.tools;

import android.os.AsyncTask;

import java.io.File;
import java.io.PrintWriter;

public final class WriteFileTask
{
	private final File   mTargetFile;
	private final String mBody;

	public WriteFileTask(final File file, final String body)
	{
		mTargetFile = file;
		mBody = body;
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
            @Override
            protected Boolean doInBackground(Void...voids) {
				try
				{
					enrich();
				}
				catch (Exception e)
				{
					if (callbacks != null)
					{
						// Runs on the background thread, unlike onSuccess, so callbacks must
						// handle both threads.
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
		// Both a target file and a body are required; an empty body still produces an empty file.
		if (mTargetFile == null || mBody == null)
		{
			throw new RuntimeException("Arguments can not be null " + mTargetFile + " " + mBody);
		}

		if (mTargetFile.isDirectory())
		{
			throw new RuntimeException("Target file can not be directory " + mTargetFile.getPath());
		}

		if (mTargetFile.getParentFile() != null && !mTargetFile.getParentFile().exists() && !mTargetFile.getParentFile().mkdirs())
		{
			throw new RuntimeException("Can not create directory " + mTargetFile.getParentFile().getPath());
		}

		// An existing file makes createNewFile return false, so it is deleted and recreated. If
		// the delete fails no exception is thrown here, and the PrintWriter below truncates the
		// existing file instead.
		if (!mTargetFile.createNewFile())
		{
			if (mTargetFile.delete() && !mTargetFile.createNewFile())
			{
				throw new RuntimeException("Can not create/delete file " + mTargetFile.getPath());
			}
		}

		PrintWriter printWriter = null;
		try
		{
			// PrintWriter does not throw on write errors, so its error flag is checked after
			// flushing.
			printWriter = new PrintWriter(mTargetFile);
			printWriter.print(mBody);
			printWriter.flush();
			if (printWriter.checkError())
			{
				throw new RuntimeException("Can not write file " + mTargetFile.getPath());
			}
		}
		finally
		{
			if (printWriter != null)
			{
				printWriter.close();
			}
		}
	}

    /**
     * Runs enrich on the calling thread and returns false after printing any failure.
     */
    public boolean start() {
        boolean result = false;

        try
        {
            enrich();
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
