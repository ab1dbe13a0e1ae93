/*
 * Calls load on the AsyncTask background thread, sleeping a fixed period after each exception and
 * trying again. It hands the first successful result, or null when no attempt succeeds, to the
 * subclass's onPostExecute.
 */
package ru.valvonex.tools;

import android.os.AsyncTask;

public abstract class FewTimeAsyncTask<T> extends AsyncTask<Void, Void, T> {

    private final int mPeriod;
    private final int mMaxTime;

    public FewTimeAsyncTask(final int period, final int maxTime) {
        mPeriod = period;
        mMaxTime = maxTime;
    }

    @Override
    public T doInBackground(final Void... unused) {
        T res = null;
        // With period 500 and maxTime 3, a load that always throws runs three times and sleeps 500
        // ms after each failure, the last one included; maxTime 0 returns null without calling
        // load.
        for (int i = 0; i < mMaxTime; i++) {
            try {
                res = load();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(mPeriod);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return res;
    }

    @SuppressWarnings("RedundantThrows")
    public abstract T load() throws Exception;

    @Override
    public abstract void onPostExecute(final T data);
}
