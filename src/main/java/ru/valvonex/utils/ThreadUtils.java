package ru.valvonex.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

    /**
     * Daemon threads, so a task that never ends does not keep the process alive.
     */
    private static final ExecutorService DEADLINE_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "ThreadUtils deadline");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the task on another thread and waits for it at most deadlineMillis. Returns its result,
     * or null when it failed or was not done in time; a late task is interrupted.
     */
    public static <T> T tryRunWithDeadline(final Callable<T> task, final long deadlineMillis) {
        final Future<T> future = DEADLINE_EXECUTOR.submit(task);
        try {
            return future.get(deadlineMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            future.cancel(true);
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            future.cancel(true);
        }
        return null;
    }

    /**
     * Runs the task on another thread and waits for it at most deadlineMillis.
     */
    public static void tryRunWithDeadline(final Runnable task, final long deadlineMillis) {
        tryRunWithDeadline(Executors.callable(task), deadlineMillis);
    }
}
