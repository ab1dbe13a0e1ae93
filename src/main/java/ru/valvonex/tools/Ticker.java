/*
 * Runs a background loop that calls one listener and then sleeps TimeToTick milliseconds, until
 * its thread is interrupted. start creates a thread only when none is recorded. stop clears the
 * record and interrupts the thread. destroy drops the listener, so later ticks call nothing.
 */
package ru.valvonex.tools;

public class Ticker implements Runnable
{
    public static final long MIN_TIME_TO_TICK = 200;
    public static final long TIME_TO_TICK_THRESHOLD = 50;
    /**
     * 200 + 50 = 250 ms.
     */
    public static final long DEFAULT_TIME_TO_TICK = MIN_TIME_TO_TICK + TIME_TO_TICK_THRESHOLD;

    private volatile Thread mThread = null;
    private volatile OnTickListener mOnTickListener;

    public final long TimeToTick;

    public interface OnTickListener
    {
        void onTick(boolean isBuffering, int contentPositionDeltaMs, boolean needToStartBuffering, boolean needToStopBuffering, int positionMs);
    }

    public Ticker(OnTickListener listener)
    {
        this(DEFAULT_TIME_TO_TICK, listener);
    }

    public Ticker(long timeToTick, OnTickListener listener)
    {
        TimeToTick = timeToTick;
        mOnTickListener = listener;
    }

    public void start()
    {
        if (mThread == null)
        {
            final Thread thread = new Thread(this, "Ticker");
            thread.start();

            if (mThread == null)
            {
                mThread = thread;
            }
        }
        // else already started
    }

    public void stop()
    {
        final Thread thread = mThread;
        mThread = null;
        if (thread != null)
        {
            thread.interrupt();
        }
    }

    @Override
    public void run()
    {
        // Listener exceptions are printed and do not end the loop. An interrupt ends it at the
        // loop check or at the next sleep, which throws at once if the flag is already set.
        while (!Thread.currentThread().isInterrupted())
        {
            final OnTickListener listener = mOnTickListener;
            if (listener != null)
            {
                try
                {
                    // The listener always gets fixed arguments: false flags and -1 for delta and
                    // position.
                    listener.onTick(false, -1, false, false, -1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            try
            {
                Thread.sleep(TimeToTick);
            }
            catch (InterruptedException ignored)
            {
                break;
            }
        }
    }

    /**
     * Does not stop the thread; without stop the loop keeps waking with no listener.
     */
    public void destroy()
    {
        mOnTickListener = null;
    }
}
